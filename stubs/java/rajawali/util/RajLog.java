// Stand-in for the 3D renderer's (Rajawali's) log.
package rajawali.util;

import android.util.Log;

public final class RajLog {
	private static final String TAG = "Rajawali";

	private RajLog() {
	}

	/** Logs an error. */
	public static void a(String message) {
		Log.e(TAG, message);
	}
}
