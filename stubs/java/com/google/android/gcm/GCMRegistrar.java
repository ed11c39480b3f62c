// Stand-in for the GCM client's registrar. Push registration is a Google service that is not
// rebuilt here: the device never registers.
package com.google.android.gcm;

import android.content.Context;
import android.util.Log;

public final class GCMRegistrar {
	private GCMRegistrar() {
	}

	/** Whether the device is registered: never. */
	public static boolean h(Context context) {
		return false;
	}

	public static void register(Context context, String... senderIds) {
		Log.i("GCMRegistrar", "push registration is not available");
	}
}
