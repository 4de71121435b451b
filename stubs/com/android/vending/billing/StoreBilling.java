// Stand-in for the app store's billing service: every purchase answers unpaid. Only a test's own
// call to setPaid makes it answer paid; no key, setting or start does.
package com.android.vending.billing;

public final class StoreBilling {

	private static boolean paid;

	/** Asks the store to charge for the product; true only when it is paid. */
	public static boolean purchase(String product) {
		return paid;
	}

	public static void setPaid(boolean isPaid) {
		paid = isPaid;
	}
}
