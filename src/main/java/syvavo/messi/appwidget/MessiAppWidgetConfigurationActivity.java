/*
 * Lets the user pick a team filter and a 24-hour clock flag for one widget, keeping both in the
 * team and use24Hour fields. onLaunched seeds the fields from the launch intent's extras, falling
 * back to TeamFilter.All and false. Later preference edits reach onSharedPreferenceChanged through
 * the listener that onCreate registers and onDestroy removes. prepareUpdateIntent copies both
 * fields into the update intent under the same extra keys that onLaunched reads.
 */
package syvavo.messi.appwidget;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.text.TextUtils;

import valrarix._engine30.appwidget.BaseAppWidgetConfigurationActivity;

import unnamed.TeamFilter;

public class MessiAppWidgetConfigurationActivity extends BaseAppWidgetConfigurationActivity implements SharedPreferences.OnSharedPreferenceChangeListener {
	protected boolean firstLaunch = true;
	protected TeamFilter team = TeamFilter.All;
	protected boolean use24Hour = false;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Points the preference screen at the same file that getWidgetPrefs opens, so edits made
		// on this screen fire the listener registered below.
		getPreferenceManager().setSharedPreferencesName(VersionDefinition.PREFS_NAME);
		addPreferencesFromResource(R.xml.messi_appwidget_preferences);
		
		((ListPreference) getPreferenceScreen().findPreference(MessiAppWidgetProvider.PREF_TEAM)).setValue(team.toString());
		((CheckBoxPreference) getPreferenceScreen().findPreference(MessiAppWidgetProvider.PREF_24HOUR)).setChecked(use24Hour);
		
		SharedPreferences prefs = getWidgetPrefs();
		prefs.registerOnSharedPreferenceChangeListener(this);
		onSharedPreferenceChanged(prefs, null);
	}

	@Override
	public void onDestroy() {
		getWidgetPrefs().unregisterOnSharedPreferenceChangeListener(this);
		super.onDestroy();
	}

	@Override
	protected Class getServiceClass() {
		return MessiAppWidgetService.class;
	}

	@Override
	protected int getLayoutId() {
		return R.layout.messi_appwidget_configuration;
	}
	
	@Override
	protected SharedPreferences getWidgetPrefs() {
		return getSharedPreferences(VersionDefinition.PREFS_NAME, VersionDefinition.PREFS_MODE);
	}
	
	@Override
	protected void onLaunched(Intent launchIntent) {
		firstLaunch = false;
		
		Bundle extras = launchIntent.getExtras();
		if (extras != null) {
			String teamName = extras.getString(MessiAppWidgetProvider.EXTRA_TEAM);
			// A missing or empty team extra is replaced by the default team name from resources
			// before parsing.
			if (TextUtils.isEmpty(teamName)) {
				teamName = getString(R.string.appwidget_messi_generic_team_default);
			}
			try {
				// valueOf throws for a name that is not a TeamFilter constant; the catch and the
				// null check below turn that case into TeamFilter.All.
				team = TeamFilter.valueOf(TeamFilter.class, teamName);
			} catch (Exception e) {
				team = null;
			}
			
			use24Hour = extras.getBoolean(MessiAppWidgetProvider.EXTRA_24HOUR, false);
			
			if (team == null) {
				team = TeamFilter.All;
			}
		}
	}

	@Override
	protected void prepareUpdateIntent(Intent updateIntent) {
		// Sends the team as its enum name, which valueOf turns back into the same constant when
		// the intent is read again.
		updateIntent.putExtra(MessiAppWidgetProvider.EXTRA_TEAM, team.toString());
		updateIntent.putExtra(MessiAppWidgetProvider.EXTRA_24HOUR, use24Hour);
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
		// Only the team and 24-hour keys are handled; any other key, including null, leaves both
		// fields unchanged.
		if (TextUtils.equals(key, MessiAppWidgetProvider.PREF_TEAM)) {
			try {
				team = TeamFilter.valueOf(TeamFilter.class, sharedPreferences.getString(MessiAppWidgetProvider.PREF_TEAM, getString(R.string.appwidget_messi_generic_team_default)));
			} catch (Exception e) {
				team = null;
			}
			
			if (team == null) {
				team = TeamFilter.All;
			}
		} else if (TextUtils.equals(key, MessiAppWidgetProvider.PREF_24HOUR)) {
			use24Hour = sharedPreferences.getBoolean(key, false);
		}
	}
}
