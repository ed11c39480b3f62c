/*
 * Widget provider that names MessiAppWidgetService as its service. Whenever widgets are enabled or
 * updated, it starts the ad library with the data-collection setting read from the messi_settings
 * preferences and records a tracking event. Its public constants are the action, extra and
 * preference keys shared with the configuration activity and the service.
 */
package syvavo.messi.appwidget;

import android.appwidget.AppWidgetManager;
import android.content.Context;

import com.syvavo.ads.AdInitializer;
import com.syvavo.ads.tracking.model.EventTracker;
import com.quaretec.messi.util.DataCollection;

import valrarix._engine30.appwidget.BaseAppWidgetProvider;

public class MessiAppWidgetProvider extends BaseAppWidgetProvider {
	public static final String ACTION_CONFIG_CLICK = VersionDefinition.PACKAGE_NAME + ".ACTION_APPWIDGET_CONFIG_CLICK";
	public static final String ACTION_CLOCK_CLICK = VersionDefinition.PACKAGE_NAME + ".ACTION_APPWIDGET_CLOCK_CLICK";
	
	public static final String EXTRA_TEAM = "appwidgetmessiteam";
	public static final String EXTRA_24HOUR = "appwidgetmessi24hour";
	
	public static final String PREF_TEAM = "pref_appwidget_messi_team";
	public static final String PREF_24HOUR = "pref_appwidget_messi_24hour";
	
	@Override
	protected Class getServiceClass() {
		return MessiAppWidgetService.class;
	}
	
	@Override
	public void onEnabled(Context context) {
		super.onEnabled(context);
		
		// onEnabled runs when the first instance of this widget is added, so this event marks the
		// widget's start rather than each refresh.
		AdInitializer.initialize(context, DataCollection.isDataCollectionEnabled(context.getSharedPreferences("messi_settings", 0)));
		EventTracker.trackWidgetStart(context);
	}
	
	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		super.onUpdate(context, appWidgetManager, appWidgetIds);
		
		AdInitializer.initialize(context, DataCollection.isDataCollectionEnabled(context.getSharedPreferences("messi_settings", 0)));
		EventTracker.trackWidgetActive(context);
	}
}
