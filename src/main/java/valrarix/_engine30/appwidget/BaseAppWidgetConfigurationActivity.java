package valrarix._engine30.appwidget;

import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceActivity;

/**
 * The configuration screen of one widget, opened by the host when the widget is placed or by a
 * click on the widget. Leaving it accepts the settings: they go to the service in the update
 * intent (an APPWIDGET_CONFIGURE intent for the widget's id).
 */
public abstract class BaseAppWidgetConfigurationActivity extends PreferenceActivity {
	protected int appWidgetId = AppWidgetManager.INVALID_APPWIDGET_ID;
	
	protected abstract Class getServiceClass();
	
	/**
	 * A layout with the preference list, android.R.id.list.
	 */
	protected abstract int getLayoutId();
	
	protected abstract SharedPreferences getWidgetPrefs();
	
	/**
	 * Reads the launch intent's settings, before the subclass's onCreate goes on.
	 */
	protected abstract void onLaunched(Intent launchIntent);
	
	protected abstract void prepareUpdateIntent(Intent updateIntent);
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getLayoutId());
		
		Intent launchIntent = getIntent();
		appWidgetId = launchIntent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
		// The host keeps a new widget only on RESULT_OK
		Intent result = new Intent();
		result.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
		setResult(appWidgetId != AppWidgetManager.INVALID_APPWIDGET_ID ? RESULT_OK : RESULT_CANCELED, result);
		
		onLaunched(launchIntent);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		
		if (isFinishing() && appWidgetId != AppWidgetManager.INVALID_APPWIDGET_ID) {
			Intent updateIntent = new Intent(this, getServiceClass());
			updateIntent.setAction(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE);
			updateIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
			prepareUpdateIntent(updateIntent);
			startService(updateIntent);
		}
	}
}
