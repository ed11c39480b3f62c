/*
 * Holds the token library's debug logger, silent while DEBUG_ENABLED is null or false, and
 * readAll, which drains a reader into one string.
 */
package com.talbedor.lib.token.utils;

import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class Funcs {

	public static void logDebug(String message) {
		if (null != Defines.DEBUG_ENABLED && Defines.DEBUG_ENABLED) {
			Log.d("SyvavoTokenLib", message);
		}
	}
	
	public static String readAll(InputStreamReader is) throws IOException {
		// Read response
		StringBuilder response = new StringBuilder();

		BufferedReader input = new BufferedReader(is);
		String strLine = null;
		// readLine drops line terminators, so the lines are joined with no separator.
		while ((strLine = input.readLine()) != null){
			response.append(strLine);
		}
		return response.toString();
	}
	
}
