/*
 * Drives Dashboard's purchase listener through its billing helper's inventory. An owned remove-ads
 * product sets the purchased flag, while a failed query leaves the flag alone even when its
 * inventory holds a product. The second test checks that resuming after a finished game turns ads
 * off only for a purchased player, and that a query still queued when the lobby is destroyed sets
 * nothing.
 */
package com.free.card.games.remi;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.billing.util.IabResult;
import com.billing.util.Inventory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import utils.AppConfig;
import utils.PreferenceManager;

/** The purchase check through the billing stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LobbyBillingTest {

	@Test
	public void ownedProductsMarkThePlayerPurchasedAndFailuresChangeNothing() {
		Dashboard lobby = Lobby.launch();
		assertFalse(PreferenceManager.isPurchased());
		// The product goes into the helper's own inventory, so the query reports it as owned.
		lobby.billingHelper.getInventory().addPurchase("remifreecardgamesremoveads");
		lobby.billingHelper.queryInventoryAsync(lobby.purchaseListener);
		Lobby.idle();
		assertTrue(PreferenceManager.isPurchased());

		PreferenceManager.setPurchased(false);
		Inventory owned = new Inventory();
		owned.addPurchase("remifreecardgames4");
		// The listener is called directly with an error result and a non-empty inventory; the flag
		// must stay false.
		lobby.purchaseListener.onQueryInventoryFinished(new IabResult(6, "Error"), owned);
		assertFalse(PreferenceManager.isPurchased());
	}

	@Test
	public void aPurchasedPlayerBackFromAGameHasNoAdsAndTheHelperIsDisposed() {
		AppConfig.adsEnabled = true;
		ActivityController<Dashboard> controller = Lobby.start();
		AppConfig.getInstance().gameFinished = true;
		// With gameFinished set and no purchase, the pause and resume leave ads on; the same steps
		// after setPurchased(true) turn them off.
		controller.pause().resume();
		assertTrue(AppConfig.adsEnabled);

		PreferenceManager.setPurchased(true);
		AppConfig.getInstance().gameFinished = true;
		controller.pause().resume();
		assertFalse(AppConfig.adsEnabled);

		PreferenceManager.setPurchased(false);
		Dashboard lobby = controller.get();
		lobby.billingHelper.getInventory().addPurchase("remifreecardgames3");
		lobby.billingHelper.queryInventoryAsync(lobby.purchaseListener);
		// The query's callback only runs when Lobby.idle drains the background executor, which
		// happens after destroy. isPurchased staying false shows that the destroyed lobby ignores
		// the result.
		controller.pause().stop().destroy();
		Lobby.idle();
		assertFalse(PreferenceManager.isPurchased());
	}
}
