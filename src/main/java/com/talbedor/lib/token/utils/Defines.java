package com.talbedor.lib.token.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.quaretec.messi.R;

public class Defines {

	// Versioning and debugging
	public static final int LIB_VERSION = 5;
	private static final String LOG_PREFIX = "SyvavoTokenLib:";
	private static final String DEBUG_META_DATA_KEY = LOG_PREFIX + "debug";
	public static Boolean DEBUG_ENABLED = null;

	// Parameters names
	public static final String TOKEN_PARAM = "token";
	public static final String TIMESTAMP_PARAM = "timestamp";
	public static final String APP_SIGN_PARAM = "appSign";
	public static final String PACKAGE_NAME_PARAM = "packageName";
	
	public static final int TOKEN_LIFETIME_MS = 59 * 60 * 1000; // 59 minutes
	public static final int TIMEOUT = 15000; // 15 secondes

	// Base URL, read from the setting token_base_url by initBaseUrl
	public static String BASE_URL = null;

	// Web Service resources, after the base URL
	public static final String GET_TOKEN_URL = "%s/Services/Rest/server/service/Oauth/method/getToken/"
		+ PACKAGE_NAME_PARAM + "/%s/" + APP_SIGN_PARAM + "/%s/" + TIMESTAMP_PARAM + "/%s/";

   	public static String PACKAGE_NAME = null;

	public static Integer VERSION_CODE = null;
	public static String USER_AGENT = null;
	public static String LOCALE = null;
	
	/**
	 * Try to retrieve the debug flag and store it in the {@link Defines#DEBUG_ENABLED} value
	 * This function is called by the init of SyvavoToken
	 * 
	 * @param context context of the application
	 */
	public static void initDebug(Context context) {
		if (Defines.DEBUG_ENABLED == null) {
			Defines.DEBUG_ENABLED = Defines.readDebugFlag(context, Defines.DEBUG_META_DATA_KEY);
			Funcs.logDebug("Debug started - LibVersion : " + Defines.LIB_VERSION);
		}
	}
	
	/**
	 * Return a Boolean representing the debug flag
	 * 
	 * @param context context of the application
	 * @param metaData name of the meta-data holding the flag
	 * @return the flag, false if it is not set
	 */
	public static Boolean readDebugFlag(Context context, String metaData) {
		ApplicationInfo ai;
		Boolean foundDebug = false;
		
		try {
			ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			Bundle bundle = ai.metaData;
			if (null != bundle) {
				foundDebug = bundle.getBoolean(metaData, false);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return foundDebug;
	}

	public static void initBaseUrl(Context context) {
		BASE_URL = context.getSharedPreferences("servers", Context.MODE_PRIVATE).getString("token_base_url", context.getString(R.string.token_base_url));
	}

	public static void initPackageInfo(Context context) {
		if (PACKAGE_NAME == null) PACKAGE_NAME = context.getPackageName();
		if (VERSION_CODE == null) {
			try {
				PackageInfo ri = context.getPackageManager().getPackageInfo(PACKAGE_NAME, 0);
				VERSION_CODE = ri.versionCode;
			} catch (PackageManager.NameNotFoundException e) { }
		}
	}

	public static void initUserAgent(Context context) {
		if (USER_AGENT == null) {	
			WebView webview = new WebView(context);
			WebSettings settings = webview.getSettings();
			if (null != settings) {
				USER_AGENT = settings.getUserAgentString();
			} else {
				USER_AGENT = "Undefined User-Agent";
			}
			webview.destroy();
			Funcs.logDebug("User-Agent : " + USER_AGENT);
			if (USER_AGENT.toLowerCase().contains("sdk")) {
				USER_AGENT = "Mozilla/5.0 (Linux; U; Android 2.3.7; en-gb; LT26i Build/6.0.A.3.73) AppleWebKit/533.1 (KHTML, like Gecko) Version/4.0 Mobile Safari/533.1";
				Funcs.logDebug("Replacing emulator User Agent by : " + USER_AGENT);
			}
		}
	}
	
	public static void initLocale(Context context) {
		if (Defines.LOCALE == null) {
			Defines.LOCALE = context.getResources().getConfiguration().locale.toString();
		}
	}
	
}
