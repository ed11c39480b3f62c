/*
 * Reports whether the active network is both available and connected, using ConnectivityManager.
 * getInstance hands out one shared instance and stores the given Context statically, but
 * isConnected uses the context passed to it. If a call throws, the previous result is returned,
 * which is false on first use.
 */
package com.syvavo.livewallpaper.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

public class NetworkStatus {

	boolean connected = false;
	ConnectivityManager conMgr;
	NetworkInfo networkInfo;
	NetworkInfo otherNetworkInfo;
	private static NetworkStatus instance = new NetworkStatus();
	static Context context;

	public static NetworkStatus getInstance(Context ctx) {
		context = ctx;
		return instance;
	}

	public boolean isConnected(final Context thecontext)

	{

		try {

			conMgr = (ConnectivityManager) thecontext
					.getSystemService(Context.CONNECTIVITY_SERVICE);

			NetworkInfo netInfo = conMgr.getActiveNetworkInfo();

			// No active network gives a null netInfo, so the result is false.
			connected = netInfo != null && netInfo.isAvailable()
					&& netInfo.isConnected();

		} catch (Exception e) {

			System.out.println("CheckConnectivity Exception: "
					+ e.getMessage());

			Log.v("connectivity", e.toString());

		}

		return connected;

	}

}
