/*
 * Process-wide singleton that reports whether the active network is both available and connected,
 * keeping the last answer in a field.
 */
package com.valneno.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

/**
 * Utility class to check network status
 * 
 *
 */
public class NetworkStatus {
	private static NetworkStatus INSTANCE = new NetworkStatus();
	ConnectivityManager connectivityManager;
	NetworkInfo networkInfo;
	boolean connected = false;
	static Context appContext = null;
	NetworkInfo lastNetworkInfo;
	
	public static NetworkStatus getInstance(Context context) {
		// Each call overwrites the shared static context; isConnected uses its own argument
		// instead.
		NetworkStatus.appContext = context;
		return INSTANCE;
	}
	
	public boolean isConnected(Context ctx) {
		try {
			connectivityManager = (ConnectivityManager) ctx
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
			if (networkInfo != null && networkInfo.isAvailable()
					&& networkInfo.isConnected()) {
					connected = true;
			} else {
				connected = false;
			}
		} catch (Exception e) {
			System.out.println("CheckConnectivity Exception: " + e.getMessage());
			Log.v("connectivity", e.toString());
		}
		// On an exception connected is left as it was, so the previous result is returned (false
		// before any successful check).
		return connected;
	}
}
