/*
 * Logs debug messages only once initDebug has set the flag to true.
 */
package com.talbedor.lib.products.utils;

import android.util.Log;

public class Funcs {

	public static void logDebug(String message) {
		if (null != Defines.DEBUG_ENABLED && Defines.DEBUG_ENABLED) {
			Log.d("SyvavoProductsLib", message);
		}
	}
	
}
