/*
 * Background service behind the widgets: it receives game schedules and live scores from
 * MessiDataFeed and lets each MessiAppWidget query them. Schedules arrive through onGamesLoaded
 * and are kept in schedules, one per match id; widgets call findNextSchedule to pick a game, and
 * subscribeMatch, getScore and unsubscribeMatch for its score, with a per-match reference count
 * kept in subscriptions. Each schedule or score delivery is pushed to every widget through
 * updateWidgets. The synchronized methods share both lists between feed callbacks and widget
 * calls, and widget settings are saved in the shared widget preferences.
 */
package syvavo.messi.appwidget;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import syvavo.messi.data.GameSchedule;
import syvavo.messi.data.GameScore;
import syvavo.messi.datafeed.MessiDataFeed;

import valrarix._engine30.appwidget.BaseAppWidget;
import valrarix._engine30.appwidget.BaseAppWidgetService;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import unnamed.AppWidgetState;
import unnamed.GameListListener;
import unnamed.GameScoreListener;
import unnamed.RefreshListener;
import unnamed.TeamFilter;

public class MessiAppWidgetService extends BaseAppWidgetService implements GameListListener, GameScoreListener, RefreshListener {
	/**
	 * Holds GameSchedule objects, at most one per matchId, each replaced when fresher data for the
	 * same match arrives.
	 */
	protected final ArrayList schedules = new ArrayList();
	/**
	 * Holds AppWidgetState entries whose text field stores the match id and whose refreshCount
	 * counts the widgets subscribed to that match.
	 */
	protected final ArrayList subscriptions = new ArrayList();
	protected Typeface typeface = null;
	
	static {
		// Runs once when the class loads, before any instance registers with the feed.
		MessiDataFeed.init();
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		
		AssetManager manager = getAssets();
		try {
			// If the font asset cannot be loaded, the exception is ignored and typeface stays
			// null, so getTypeface callers may get null.
			typeface = Typeface.createFromAsset(manager, "fonts/Anthem-Bold_beta05.otf");
		} catch (Exception e) {}
		
		MessiDataFeed.registerListener(this, this);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		
		Log.d(VersionDefinition.LOG_TAG, "Unsubscribe game schedule feed");
		// Feed id 3 is the id that GameScheduleDataRetriever reports, so this stops the schedule
		// feed that onRefresh subscribes.
		MessiDataFeed.unsubscribe(this, 3, null);
		
		for (int i = 0; i < widgets.size(); i++) {
			MessiAppWidget widget = (MessiAppWidget) widgets.valueAt(i);
			if (widget != null) {
				widget.cancelPendingScore(this);
			}
		}
		
		MessiDataFeed.unregisterListener(this, this);
	}
	
	public Typeface getTypeface() {
		return typeface;
	}
	
	/**
	 * Returns the earliest-starting schedule that is still current at referenceTime and matches
	 * the filter, or null if there is none. Example: at 10:00, with games for the filtered team at
	 * 08:00 and 18:00, the 08:00 game stays current until 20:00, so it is returned.
	 */
	public synchronized GameSchedule findNextSchedule(long referenceTime, TeamFilter teamFilter) {
		Date referenceDate = new Date();
		referenceDate.setTime(referenceTime);
		
		GameSchedule entry = null;
		if (schedules.size() > 0) {
			for (int i = 0; i < schedules.size(); i++) {
				GameSchedule e = (GameSchedule) schedules.get(i);
				// A game stays current until 12 hours after kickoff
				Date d = new Date(e.startTime + 43200000L);
				if (d.after(referenceDate)
						&& (teamFilter == TeamFilter.All || teamFilter == e.team)
						&& (entry == null || e.startTime < entry.startTime)) {
					entry = e;
				}
			}
			
			if (entry != null) {
				return entry;
			}
		}
		
		return null;
	}
	
	/**
	 * Returns the last score that onScoreUpdated stored for a subscribed match, or null when no
	 * subscription has that id.
	 */
	public synchronized GameScore getScore(String scoreId) {
		AppWidgetState state = null;
		
		for (int i = 0; i < subscriptions.size(); i++) {
			AppWidgetState s = (AppWidgetState) subscriptions.get(i);
			if (TextUtils.equals(s.text, scoreId)) {
				state = s;
				break;
			}
		}
		
		return state != null ? state.gameScore : null;
	}
	
	/**
	 * Reference-counted: each call must be matched by one unsubscribeMatch. Two widgets showing
	 * the same match yield a single feed subscription and a count of 2.
	 */
	public synchronized void subscribeMatch(String matchId) {
		AppWidgetState state = null;
		
		for (int i = 0; i < subscriptions.size(); i++) {
			AppWidgetState s = (AppWidgetState) subscriptions.get(i);
			if (TextUtils.equals(s.text, matchId)) {
				state = s;
				break;
			}
		}
		
		if (state == null) {
			state = new AppWidgetState(this);
			state.text = matchId;
			subscriptions.add(state);
		}
		
		// Only the first subscriber starts the score feed for this match
		if (state.refreshCount == 0) {
			Bundle args = new Bundle();
			args.putString("matchID", matchId);
			
			MessiDataFeed.subscribe(this, 4, args);
		}
		
		state.refreshCount++;
	}
	
	/**
	 * Decrements the count; when it reaches zero, the match feed is unsubscribed and the state is
	 * dropped, so a later getScore returns null. Unknown ids are ignored.
	 */
	public synchronized void unsubscribeMatch(String matchId) {
		AppWidgetState state = null;
		
		for (int i = 0; i < subscriptions.size(); i++) {
			AppWidgetState s = (AppWidgetState) subscriptions.get(i);
			if (TextUtils.equals(s.text, matchId)) {
				state = s;
				break;
			}
		}
		
		if (state != null) {
			state.refreshCount--;
			
			if (state.refreshCount <= 0) {
				Bundle args = new Bundle();
				args.putString("matchID", matchId);
				
				MessiDataFeed.unsubscribe(this, 4, args);
				subscriptions.remove(state);
			}
		}
	}

	@Override
	public String getAlarmAction(String alarmIntentAction) {
		return null;
	}

	public SharedPreferences getWidgetPrefs() {
		return getSharedPreferences(VersionDefinition.PREFS_NAME, VersionDefinition.PREFS_MODE);
	}

	@Override
	protected Class getProviderClass() {
		return MessiAppWidgetProvider.class;
	}

	@Override
	protected boolean isDebouncedAction(String actionType) {
		// Config and clock clicks are the debounced actions; every other action is neither
		// debounced nor immediate here.
		return TextUtils.equals(actionType, MessiAppWidgetProvider.ACTION_CONFIG_CLICK)
				|| TextUtils.equals(actionType, MessiAppWidgetProvider.ACTION_CLOCK_CLICK);
	}

	@Override
	protected boolean isImmediateAction(String actionType) {
		return false;
	}

	@Override
	protected BaseAppWidget createWidget(int appWidgetId) {
		MessiAppWidget widget = new MessiAppWidget(appWidgetId);
		// Restores settings saved earlier by createWidgetFromIntent or updateWidgetFromIntent, so
		// a widget recreated after the service restarts keeps its configuration.
		widget.loadFromPrefs(getWidgetPrefs());
		
		return widget;
	}

	@Override
	protected BaseAppWidget createWidgetFromIntent(int appWidgetId, Intent launchIntent) {
		MessiAppWidget widget = new MessiAppWidget(appWidgetId);
		widget.loadFromIntent(launchIntent);
		widget.saveToPrefs(getWidgetPrefs());
		
		return widget;
	}

	@Override
	protected void updateWidgetFromIntent(BaseAppWidget widget, Intent updateIntent) {
		MessiAppWidget msgWidget = (MessiAppWidget) widget;
		msgWidget.loadFromIntent(updateIntent);
		msgWidget.saveToPrefs(getWidgetPrefs());
	}

	@Override
	protected void onWidgetRemoved(BaseAppWidget widget) {
		MessiAppWidget msgWidget = (MessiAppWidget) widget;
		// Clears the widget's stored settings and cancels its pending score through this service,
		// so a removed widget leaves neither behind.
		msgWidget.clearPrefs(getWidgetPrefs());
		
		msgWidget.cancelPendingScore(this);
	}
	
	protected void refreshWidgets() {
		// Schedule loads send an empty match id to every widget, while score updates send the id
		// of the updated match instead.
		updateWidgets("");
	}
	
	protected void updateWidgets(String matchId) {
		for (int i = 0; i < widgets.size(); i++) {
			MessiAppWidget widget = (MessiAppWidget) widgets.valueAt(i);
			if (widget != null) {
				widget.onScoreIdReceived(matchId);
			}
		}
	}
	
	@Override
	public void onStart(int feedId, Bundle data) {
	}

	@Override
	public void onProgress(int feedId, Bundle data) {
	}

	@Override
	public void onComplete(int feedId, Bundle data) {
	}

	@Override
	public void onError(int feedId, Bundle data) {
	}

	@Override
	public void onRefresh() {
		Log.d(VersionDefinition.LOG_TAG, "Subscribe game schedule feed");
		MessiDataFeed.subscribe(this, 3, null);
	}

	@Override
	public synchronized void onGamesLoaded(List games) {
		// A null list, which GameScheduleDataParser delivers when it receives no data, is ignored
		// and triggers no widget refresh.
		if (games != null) {
			for (int i = 0; i < games.size(); i++) {
				GameSchedule s = (GameSchedule) games.get(i);
				
				Date d = new Date();
				d.setTime(s.startTime);
				
				Log.d(VersionDefinition.LOG_TAG, "Received game schedule ["
						+ s.matchId + "], time ["
						+ GameSchedule.DATE_FORMAT.format(d) + "], team ["
						+ s.team.toString() + "] vs. ["
						+ s.opponent + "]");
				
				GameSchedule loaded = null;
				for (int j = 0; j < schedules.size(); j++) {
					GameSchedule entry = (GameSchedule) schedules.get(j);
					if (TextUtils.equals(s.matchId, entry.matchId)) {
						loaded = entry;
						break;
					}
				}
				
				// Removing the old entry for the same match id before adding keeps one schedule
				// per match; entries absent from this delivery are kept.
				if (loaded != null) {
					schedules.remove(loaded);
				}
				
				schedules.add(s);
			}
			
			refreshWidgets();
		}
	}

	@Override
	public synchronized void onScoreUpdated(GameScore score) {
		// Scores for matches that no widget subscribed to are dropped, since only a subscription
		// can hold one.
		if (score != null) {
			AppWidgetState state = null;
			
			for (int i = 0; i < subscriptions.size(); i++) {
				AppWidgetState s = (AppWidgetState) subscriptions.get(i);
				if (TextUtils.equals(s.text, score.matchId)) {
					state = s;
					break;
				}
			}
			
			if (state != null) {
				state.gameScore = score;
				
				updateWidgets(state.text);
			}
		}
	}
}
