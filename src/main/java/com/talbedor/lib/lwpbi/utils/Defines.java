/*
 * Holds constants for a local database and cache, plus a debug switch that is read lazily.
 * initDebug reads the flag through the token library's Defines.readDebugFlag using this library's
 * tag, then logs the database version. Funcs.logDebug checks the resulting debugEnabled before
 * writing anything.
 */
package com.talbedor.lib.lwpbi.utils;

import android.content.Context;

public class Defines {
	public static final int databaseVersion = 4;
	public static final String databaseName = "lwp_bi.db";
	public static final int schemaVersion = 1;
	public static final String computedVisibilitiesTable = "ComputedVisibilities";
	public static final int cacheExpirySeconds = 10800;
	
    private static final String logPrefix = "SyvavoLwpBiLib:";
    private static final String debugTag = logPrefix+"debug";
	/**
	 * Null means initDebug has not stored a value yet; after it runs, this holds whatever
	 * readDebugFlag returned.
	 */
	public static Boolean debugEnabled = null;
	
	public static void initDebug(Context context){
		// Once debugEnabled holds a value, later calls skip both the read and the log line.
		if (debugEnabled == null){
			debugEnabled = com.talbedor.lib.token.utils.Defines.readDebugFlag(context, debugTag);
			com.talbedor.lib.bi.utils.Funcs.log("Debug started - LibVersion : "+Defines.databaseVersion);	
		}
	}
	
}
