// Stand-in for Google Play licensing (LVL). There is no licence server here: every check is
// refused, whatever the key, policy or device.
package com.google.android.vending.licensing;

import android.content.Context;
import android.util.Log;

public class LicenseChecker {
	/** The reason LVL gives for an unlicensed answer. */
	public static final int NOT_LICENSED = 0x0231;

	public LicenseChecker(Context context, ServerManagedPolicy policy, String encodedPublicKey) {
	}

	public void checkAccess(LicenseCheckerCallback callback) {
		Log.i("LicenseChecker", "licence check refused");
		callback.dontAllow(NOT_LICENSED);
	}

	public void onDestroy() {
	}
}
