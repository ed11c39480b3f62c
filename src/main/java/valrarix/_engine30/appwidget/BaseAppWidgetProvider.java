package valrarix._engine30.appwidget;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;

/**
 * Hands the host's widget broadcasts to the service that hosts the widgets.
 */
public abstract class BaseAppWidgetProvider extends AppWidgetProvider {
	protected abstract Class getServiceClass();
	
	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		startService(context, AppWidgetManager.ACTION_APPWIDGET_UPDATE, appWidgetIds);
	}
	
	@Override
	public void onDeleted(Context context, int[] appWidgetIds) {
		startService(context, AppWidgetManager.ACTION_APPWIDGET_DELETED, appWidgetIds);
	}
	
	@Override
	public void onDisabled(Context context) {
		context.stopService(new Intent(context, getServiceClass()));
	}
	
	protected void startService(Context context, String action, int[] appWidgetIds) {
		Intent intent = new Intent(context, getServiceClass());
		intent.setAction(action);
		intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, appWidgetIds);
		context.startService(intent);
	}
}
