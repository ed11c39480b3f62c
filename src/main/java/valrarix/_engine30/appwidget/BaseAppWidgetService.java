package valrarix._engine30.appwidget;

import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.SystemClock;
import android.util.SparseArray;
import android.widget.RemoteViews;

import valrarix._engine30.AppContext;

/**
 * Hosts the widgets of one provider, one BaseAppWidget per widget id. It takes the provider's
 * update and delete intents, the configuration's update intent and the widgets' click actions,
 * and ticks every widget (onTick, then onUpdate) after each intent and at the start of every
 * minute, so a clock it shows stays current.
 */
public abstract class BaseAppWidgetService extends Service {
	/**
	 * A debounced action runs once no other of its kind arrives for its widget within this time.
	 */
	protected static final long DEBOUNCE_MS = 500;
	
	protected final SparseArray widgets = new SparseArray();
	protected final Handler handler = new Handler(Looper.getMainLooper());
	protected final Runnable ticker = new Runnable() {
		@Override
		public void run() {
			tick();
		}
	};
	
	/**
	 * The widget action for the action of an alarm intent, or null.
	 */
	public abstract String getAlarmAction(String alarmIntentAction);
	
	protected abstract Class getProviderClass();
	
	protected abstract boolean isDebouncedAction(String actionType);
	
	protected abstract boolean isImmediateAction(String actionType);
	
	/**
	 * A widget with its saved settings.
	 */
	protected abstract BaseAppWidget createWidget(int appWidgetId);
	
	/**
	 * A widget with the settings of the configuration's update intent.
	 */
	protected abstract BaseAppWidget createWidgetFromIntent(int appWidgetId, Intent launchIntent);
	
	protected abstract void updateWidgetFromIntent(BaseAppWidget widget, Intent updateIntent);
	
	protected abstract void onWidgetRemoved(BaseAppWidget widget);
	
	@Override
	public void onCreate() {
		super.onCreate();
		AppContext.init(this);
		
		// After a restart, the widgets that the host still shows come back with their settings
		int[] appWidgetIds = AppWidgetManager.getInstance(this).getAppWidgetIds(new ComponentName(this, getProviderClass()));
		for (int i = 0; i < appWidgetIds.length; i++) {
			getWidget(appWidgetIds[i]);
		}
	}
	
	@Override
	public void onDestroy() {
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null) {
			onIntent(intent);
		}
		tick();
		return START_STICKY;
	}
	
	protected void onIntent(Intent intent) {
		String action = intent.getAction();
		int appWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
		int[] appWidgetIds = intent.getIntArrayExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS);
		
		if (AppWidgetManager.ACTION_APPWIDGET_UPDATE.equals(action) && appWidgetIds != null) {
			for (int i = 0; i < appWidgetIds.length; i++) {
				getWidget(appWidgetIds[i]);
			}
		} else if (AppWidgetManager.ACTION_APPWIDGET_DELETED.equals(action) && appWidgetIds != null) {
			for (int i = 0; i < appWidgetIds.length; i++) {
				BaseAppWidget widget = (BaseAppWidget) widgets.get(appWidgetIds[i]);
				if (widget != null) {
					onWidgetRemoved(widget);
					widgets.remove(appWidgetIds[i]);
				}
			}
		} else if (appWidgetId != AppWidgetManager.INVALID_APPWIDGET_ID && action != null) {
			onWidgetIntent(appWidgetId, action, intent);
		}
	}
	
	protected void onWidgetIntent(int appWidgetId, String action, Intent intent) {
		if (AppWidgetManager.ACTION_APPWIDGET_CONFIGURE.equals(action)) {
			BaseAppWidget widget = (BaseAppWidget) widgets.get(appWidgetId);
			if (widget == null) {
				widgets.put(appWidgetId, createWidgetFromIntent(appWidgetId, intent));
			} else {
				updateWidgetFromIntent(widget, intent);
			}
		} else if (isImmediateAction(action)) {
			getWidget(appWidgetId).onAction(action);
		} else if (isDebouncedAction(action)) {
			final BaseAppWidget widget = getWidget(appWidgetId);
			final String widgetAction = action;
			// One token per widget and action, so a repeat replaces the one still waiting
			String token = (appWidgetId + " " + action).intern();
			
			widget.onDelayedAction(action);
			handler.removeCallbacksAndMessages(token);
			handler.postAtTime(new Runnable() {
				@Override
				public void run() {
					widget.onAction(widgetAction);
				}
			}, token, SystemClock.uptimeMillis() + DEBOUNCE_MS);
		}
	}
	
	/**
	 * The widget of the id, made with its saved settings when the service has none yet.
	 */
	protected BaseAppWidget getWidget(int appWidgetId) {
		BaseAppWidget widget = (BaseAppWidget) widgets.get(appWidgetId);
		if (widget == null) {
			widget = createWidget(appWidgetId);
			widgets.put(appWidgetId, widget);
		}
		return widget;
	}
	
	protected void tick() {
		handler.removeCallbacks(ticker);
		
		long now = System.currentTimeMillis();
		for (int i = 0; i < widgets.size(); i++) {
			BaseAppWidget widget = (BaseAppWidget) widgets.valueAt(i);
			widget.onTick(this, now);
			widget.onUpdate(this, now);
		}
		
		// The next tick falls at the start of the next minute
		handler.postDelayed(ticker, 60000 - now % 60000);
	}
	
	public void updateWidget(int appWidgetId, RemoteViews views) {
		AppWidgetManager.getInstance(this).updateAppWidget(appWidgetId, views);
	}
}
