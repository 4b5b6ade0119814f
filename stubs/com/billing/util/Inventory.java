package com.billing.util;

import java.util.HashSet;
import java.util.Set;

/** Stand-in for the in-app billing inventory: it owns nothing unless a test adds a purchase. */
public class Inventory {
	private final Set<String> purchases = new HashSet<String>();

	public boolean hasPurchase(String sku) {
		return purchases.contains(sku);
	}

	public void addPurchase(String sku) {
		purchases.add(sku);
	}
}
