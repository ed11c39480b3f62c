// Stand-in for the store's in-app billing service (Google Play), the side of a purchase that
// takes the payment: billing is supported, every purchase ends unpaid and no item is owned. Only a
// test's own call to setPaid (test-only) makes an item paid.
package com.android.vending.billing;

import android.content.Context;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public final class InAppBillingService {
	public static final int RESULT_OK = 0;
	public static final int RESULT_USER_CANCELED = 1;

	private static final Set<String> paid = new LinkedHashSet<String>();

	private InAppBillingService() {
	}

	public static boolean isBillingSupported(Context context) {
		return true;
	}

	/** RESULT_OK for an item that is paid, RESULT_USER_CANCELED (not paid) for any other. */
	public static synchronized int purchase(Context context, String productId) {
		return paid.contains(productId) ? RESULT_OK : RESULT_USER_CANCELED;
	}

	/** The product ids of the paid items. */
	public static synchronized List<String> getPurchases(Context context) {
		return new ArrayList<String>(paid);
	}

	/** Test-only: only a test calls this, to make an item paid or unpaid. */
	public static synchronized void setPaid(String productId, boolean isPaid) {
		if (isPaid) {
			paid.add(productId);
		} else {
			paid.remove(productId);
		}
	}
}
