package valrarix._syvavo;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * The store screens' settings, kept in the app's default SharedPreferences. The ringtone and owned
 * item lists are strings of pipe-wrapped ids, "|a||b|"; the getters never return null.
 */
public class PreferenceManager {
	public static final String KEY_TEAM = "pref_team";
	public static final String KEY_WIDGETRON_TEAM = "pref_widgetron_team";
	public static final String KEY_RINGTONES_INSTALLED = "pref_ringtones_installed";
	public static final String KEY_RINGTONES_INSTALLING = "pref_ringtones_installing";
	public static final String KEY_OWNED_ITEMS = "pref_owned_items";
	public static final String KEY_UDID = "pref_udid";

	protected final SharedPreferences preferences;
	protected final String defaultTeam;

	public PreferenceManager(Context context, String defaultTeam) {
		this.preferences = android.preference.PreferenceManager.getDefaultSharedPreferences(context);
		this.defaultTeam = defaultTeam;
	}

	public String getDefaultTeam() {
		return defaultTeam;
	}

	public String getTeam() {
		return preferences.getString(KEY_TEAM, defaultTeam);
	}

	public void setTeam(String team) {
		preferences.edit().putString(KEY_TEAM, team).commit();
	}

	public String getWidgetronTeam() {
		return preferences.getString(KEY_WIDGETRON_TEAM, defaultTeam);
	}

	public void setWidgetronTeam(String team) {
		preferences.edit().putString(KEY_WIDGETRON_TEAM, team).commit();
	}

	public String getInstalledRingtones() {
		return preferences.getString(KEY_RINGTONES_INSTALLED, "");
	}

	public void setInstalledRingtones(String ringtones) {
		preferences.edit().putString(KEY_RINGTONES_INSTALLED, ringtones).commit();
	}

	public String getInstallingRingtones() {
		return preferences.getString(KEY_RINGTONES_INSTALLING, "");
	}

	public void setInstallingRingtones(String ringtones) {
		preferences.edit().putString(KEY_RINGTONES_INSTALLING, ringtones).commit();
	}

	public String getOwnedItems() {
		return preferences.getString(KEY_OWNED_ITEMS, "");
	}

	public void setOwnedItems(String items) {
		preferences.edit().putString(KEY_OWNED_ITEMS, items).commit();
	}

	/**
	 * An owned item whose download has finished: it moves from the installing list to the
	 * installed list.
	 */
	public void markOwned(String key) {
		String installed = getInstalledRingtones();
		preferences.edit().putString(KEY_RINGTONES_INSTALLED, installed.contains(key) ? installed : installed + key)
				.putString(KEY_RINGTONES_INSTALLING, getInstallingRingtones().replace(key, "")).commit();
	}

	/**
	 * A random id made on first use and kept, by which the order server knows this device.
	 */
	public synchronized String getUdid() {
		String udid = preferences.getString(KEY_UDID, null);
		if (udid == null) {
			udid = UUID.randomUUID().toString();
			preferences.edit().putString(KEY_UDID, udid).commit();
		}
		return udid;
	}

	public void registerListener(SharedPreferences.OnSharedPreferenceChangeListener listener) {
		preferences.registerOnSharedPreferenceChangeListener(listener);
	}
}
