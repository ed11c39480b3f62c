// Stand-in for the push SDK's notification settings, read from the SDK's preferences
// (com.ralnevan.sdk.Preferences). Unset, a push notification plays the default sound, does not
// vibrate or light, and shows the app's icon.
package com.ralnevan.sdk.api;

import android.content.Context;

import com.ralnevan.sdk.Preferences;

public class NotificationsPreference {
	/** Whether a sound plays. */
	public static boolean a(Context context) {
		return Preferences.getBoolean(context, "NOTIF_SOUND", true);
	}

	/** The raw resource of the sound, or null for the default sound. */
	public static Integer b(Context context) {
		int sound = Preferences.getInt(context, "NOTIF_SOUND_RES", 0);
		return sound == 0 ? null : sound;
	}

	/** Whether the phone vibrates. */
	public static boolean c(Context context) {
		return Preferences.getBoolean(context, "NOTIF_VIBRATE", false);
	}

	/** The vibration pattern in ms, or null for the default one. */
	public static long[] d(Context context) {
		String[] values = list(context, "NOTIF_VIBRATE_PATTERN");
		if (values == null) return null;
		long[] pattern = new long[values.length];
		for (int i = 0; i < values.length; i++) pattern[i] = Long.parseLong(values[i].trim());
		return pattern;
	}

	/** The small icon. */
	public static int e(Context context) {
		int icon = context.getApplicationInfo().icon;
		return Preferences.getInt(context, "NOTIF_ICON", icon != 0 ? icon : android.R.drawable.stat_notify_chat);
	}

	/** Whether the light blinks. */
	public static boolean f(Context context) {
		return Preferences.getBoolean(context, "NOTIF_LIGHTS", false);
	}

	/** The light as {argb, on ms, off ms}, or null for the default one. */
	public static int[] g(Context context) {
		String[] values = list(context, "NOTIF_LIGHTS_VALUES");
		if (values == null) return null;
		int[] lights = new int[values.length];
		for (int i = 0; i < values.length; i++) lights[i] = (int) Long.parseLong(values[i].trim());
		return lights;
	}

	private static String[] list(Context context, String name) {
		String value = Preferences.getString(context, name, null);
		return value == null || value.length() == 0 ? null : value.split(",");
	}
}
