/*
 * Thin wrappers over one private SharedPreferences file named by PREF_NAME, so every key stored
 * here shares a single store. Each getter returns the caller's default when the key is absent.
 * Each writer opens an editor, applies one change and commits it synchronously before returning.
 */
package com.ralnevan.sdk;

import android.content.Context;
import android.content.SharedPreferences;

public class Preferences {
	private static final String PREF_NAME = "RALNEVAN_SDK_DATA";
    
    public static int getInt(Context context, String name, int value) {
        // Mode 0 is MODE_PRIVATE; every accessor looks the file up by name instead of holding a
        // reference.
        SharedPreferences settings = context.getSharedPreferences(PREF_NAME, 0);
        return settings.getInt(name, value);
    }
    
    public static long getLong(Context context, String name, long value) {
        SharedPreferences settings = context.getSharedPreferences(PREF_NAME, 0);
        return settings.getLong(name, value);
    }
    
    /**
     * Each writer gets a fresh editor here, so only one put or remove is committed per call, and
     * several changes mean several separate commits.
     */
    private static SharedPreferences.Editor edit(Context context) {
        SharedPreferences settings = context.getSharedPreferences(PREF_NAME, 0);
        return settings.edit();
    }
    
    public static String getString(Context context, String name, String value) {
        SharedPreferences settings = context.getSharedPreferences(PREF_NAME, 0);
        return settings.getString(name, value);
    }
    
    public static void remove(Context context, String name) {
        // Removing a key that is not stored leaves the file unchanged; commit still runs.
        edit(context).remove(name).commit();
    }
    
    /**
     * Unlike the other accessors this is an instance method, so calling it needs a Preferences
     * object.
     */
    public float getFloat(Context context, String name, float value) {
        SharedPreferences settings = context.getSharedPreferences(PREF_NAME, 0);
        return settings.getFloat(name, value);
    }
    
    public static boolean getBoolean(Context context, String name, boolean value) {
        SharedPreferences settings = context.getSharedPreferences(PREF_NAME, 0);
        return settings.getBoolean(name, value);
    }
    
    public static void putFloat(Context context, String name, float value) {
        edit(context).putFloat(name, value).commit();
    }
    
    public static void putInt(Context context, String name, int value) {
        edit(context).putInt(name, value).commit();
    }
    
    public static void putLong(Context context, String name, long value) {
        edit(context).putLong(name, value).commit();
    }
    
    public static void putString(Context context, String name, String value) {
        edit(context).putString(name, value).commit();
    }
    
    public static void putBoolean(Context context, String name, boolean value) {
        edit(context).putBoolean(name, value).commit();
    }

}
