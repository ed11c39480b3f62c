/*
 * Sends a debug log line only when init has switched debugging on.
 */
package com.talbedor.lib.bi.utils;

import android.util.Log;

public class Funcs {
	
	public static void log(String message) {
		if (Defines.debugEnabled != null && Defines.debugEnabled) {
			Log.d("SyvavoBiLib", message);
		}
	}

}
