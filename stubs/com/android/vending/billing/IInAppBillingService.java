package com.android.vending.billing;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

/** Stand-in for the Play billing service interface (billing is not served here). */
public interface IInAppBillingService extends IInterface {
	abstract class Stub extends Binder implements IInAppBillingService {
		public static IInAppBillingService asInterface(final IBinder binder) {
			if (binder == null) {
				return null;
			}
			return new IInAppBillingService() {
				public IBinder asBinder() {
					return binder;
				}
			};
		}
	}
}
