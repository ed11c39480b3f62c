/*
 * Drives a home-screen widget that shows a clock plus one of three panels: a countdown to the next
 * game for the chosen team filter, a score panel for a game that started within the last 12 hours,
 * or a notice when no game is known. The team filter and the 24-hour flag come from a
 * configuration intent or from per-widget SharedPreferences keys that end in the widget id, and
 * are written back under the same keys. onTick refreshes nextGame and currentScore from
 * MessiAppWidgetService, counts polls and subscribes or unsubscribes the match around its start
 * time. onUpdate does not query the service for games; it only reads those fields and the settings
 * to build RemoteViews. Every text is drawn into a CustomTextBitmap and applied to an image view.
 */
package syvavo.messi.appwidget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Paint.Align;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.Log;
import android.widget.RemoteViews;

import syvavo.messi.R;
import syvavo.messi.data.GameSchedule;
import syvavo.messi.data.GameScore;

import valrarix._engine30.AppContext;
import valrarix._engine30.Utility;
import valrarix._engine30.appwidget.BaseAppWidget;
import valrarix._engine30.appwidget.BaseAppWidget.CustomTextBitmap;
import valrarix._engine30.appwidget.BaseAppWidgetService;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import unnamed.MatchPhase;
import unnamed.TeamFilter;

public class MessiAppWidget extends BaseAppWidget {

	/**
	 * Bitmap sizes in pixels for the text layers; each CustomTextBitmap below takes one
	 * width/height pair, and baselines and text sizes are derived as fractions of that height.
	 */
	protected static final int HEADER_ROW_HEIGHT = 64;
	protected static final int TEAM_LABEL_WIDTH = 138;
	protected static final int LABEL_HEIGHT = 24;
	protected static final int OPPONENT_BOX_WIDTH = 322;
	protected static final int VALUE_HEIGHT = 64;
	protected static final int FULLTIME_LABEL_WIDTH = 111;
	protected static final int SMALL_LABEL_HEIGHT = 24;
	protected static final int SCORE_VALUE_WIDTH = 184;
	protected static final int SCORE_ROW_HEIGHT = 64;
	protected static final int COUNTDOWN_LABEL_WIDTH = 84;
	protected static final int COUNTDOWN_LABEL_HEIGHT = 24;
	protected static final int STAT_VALUE_WIDTH = 186;
	protected static final int STAT_ROW_HEIGHT = 64;
	protected static final int NOTICE_WIDTH = 200;
	protected static final int NOTICE_HEIGHT = 56;
	protected static final int NOTICE_RIGHT_WIDTH = 306;
	protected static final int NOTICE_RIGHT_HEIGHT = 56;
	
	/**
	 * onTick releases the subscription once matchPollCount goes above this, so on the eleventh
	 * counted poll.
	 */
	protected static final int MAX_MISSED_POLLS = 10;
	
	protected static final int DATE_LABEL_WIDTH = 57;
	protected static final int DATE_LABEL_HEIGHT = 24;
	protected static final int TIME_VALUE_WIDTH = 276;
	protected static final int TIME_VALUE_HEIGHT = 64;
	protected static final int DAY_LABEL_WIDTH = 68;
	protected static final int DAY_LABEL_HEIGHT = 24;
	protected static final int DAY_VALUE_WIDTH = 276;
	protected static final int DAY_VALUE_HEIGHT = 64;
	
	protected static final int VENUE_LABEL_WIDTH = 264;
	protected static final int VENUE_LABEL_HEIGHT = 24;
	protected static final int VENUE_VALUE_WIDTH = 322;
	protected static final int VENUE_VALUE_HEIGHT = 48;
	protected static final int COMPETITION_LABEL_WIDTH = 510;
	protected static final int COMPETITION_LABEL_HEIGHT = 24;
	protected static final int COUNTDOWN_WIDTH = 464;
	protected static final int COUNTDOWN_HEIGHT_BIG = 64;
	
	protected static final int TEXT_GAP = 4;
	protected static final int TEXT_GAP_LARGE = 16;
	protected static final int SCORE_LABEL_WIDTH = 66;
	protected static final int SCORE_LABEL_HEIGHT = 24;
	protected static final int SCORE_VALUE_HEIGHT = 76;
	protected static final int CARDS_VALUE_HEIGHT = 64;
	protected static final int CARDS_LABEL_WIDTH = 132;
	protected static final int CARDS_LABEL_HEIGHT = 24;
	protected static final int CARDS_VALUE_WIDTH = 76;
	
	/**
	 * Static, so shared by every widget instance; splitOpponentName switches it off after the
	 * first name it splits into parts, which silences split logging for all of them.
	 */
	protected static boolean loggingEnabled = true;
	
	/**
	 * Defaults to All; setTeamByName also falls back to All for unknown names.
	 */
	protected TeamFilter team = TeamFilter.All;
	protected boolean twentyFourHour = false;
	/**
	 * Cached result of findNextSchedule; recomputed only on a tick where needsRefresh is set.
	 */
	protected GameSchedule nextGame = null;
	/**
	 * Last score fetched for nextGame; its matchId is also the id passed to unsubscribeMatch when
	 * a subscription is released.
	 */
	protected GameScore currentScore = null;
	/**
	 * Counts ticks that brought no news for the followed match (no score yet, or a Fulltime
	 * score); reset to 0 on a new subscription or a live phase.
	 */
	protected int matchPollCount = 0;
	/**
	 * True while this widget holds a subscription made through subscribeMatch.
	 */
	protected boolean scheduled = false;
	/**
	 * Starts true so the first onTick queries the service; stays true until a score is known.
	 */
	protected boolean needsRefresh = true;
	
	public MessiAppWidget(int appWidgetId) {
		super(appWidgetId);
	}
	
	/**
	 * Extra keys match those written by prepareConfigIntent; a missing team extra gives null,
	 * which setTeamByName maps to All.
	 */
	public void loadFromIntent(Intent intent) {
		setTeamByName(intent.getStringExtra("appwidgetmessiteam"));
		setTwentyFourHour(intent.getBooleanExtra("appwidgetmessi24hour", false));
	}
	
	/**
	 * Keys are suffixed with the widget id so several widgets keep separate settings; without a
	 * valid id nothing is read.
	 */
	public void loadFromPrefs(SharedPreferences prefs) {
		if (appWidgetId != AppWidgetManager.INVALID_APPWIDGET_ID) {
			setTeamByName(prefs.getString("pref_appwidget_messi_team_" + appWidgetId, TeamFilter.All.toString()));
			setTwentyFourHour(prefs.getBoolean("pref_appwidget_messi_24hour_" + appWidgetId, false));
		}
	}
	
	/**
	 * commit writes synchronously, so the values are stored when this returns.
	 */
	public void saveToPrefs(SharedPreferences prefs) {
		if (appWidgetId != AppWidgetManager.INVALID_APPWIDGET_ID) {
			SharedPreferences.Editor editor = prefs.edit();
			editor.putString("pref_appwidget_messi_team_" + appWidgetId, getTeam().toString());
			editor.putBoolean("pref_appwidget_messi_24hour_" + appWidgetId, isTwentyFourHour());
			editor.commit();
		}
	}
	
	/**
	 * Removes exactly the two keys saveToPrefs writes for this widget id.
	 */
	public void clearPrefs(SharedPreferences prefs) {
		if (appWidgetId != AppWidgetManager.INVALID_APPWIDGET_ID) {
			SharedPreferences.Editor editor = prefs.edit();
			editor.remove("pref_appwidget_messi_team_" + appWidgetId);
			editor.remove("pref_appwidget_messi_24hour_" + appWidgetId);
			editor.commit();
		}
	}
	
	/**
	 * An empty id is treated as a change to any score and always forces a refresh; a non-empty id
	 * forces one only when it is the match held in currentScore. The refresh itself happens on the
	 * next onTick.
	 */
	public void onScoreIdReceived(String scoreId) {
		if (!TextUtils.isEmpty(scoreId)) {
			// Set needs refresh if this score matches the score id we had scheduled for
			if (currentScore != null && TextUtils.equals(currentScore.matchId, scoreId)) {
				needsRefresh = true;
			}
		} else {
			needsRefresh = true;
		}
	}
	
	/**
	 * Only acts while subscribed; the service must be a MessiAppWidgetService or the cast throws.
	 * nextGame and matchPollCount are left as they are.
	 */
	public void cancelPendingScore(BaseAppWidgetService service) {
		if (scheduled) {
			if (currentScore != null) {
				MessiAppWidgetService messi = (MessiAppWidgetService) service;
				messi.unsubscribeMatch(currentScore.matchId);
			}
			scheduled = false;
			currentScore = null;
		}
	}
	
	/**
	 * Enum.valueOf throws for an unknown name and throws NullPointerException for null; both are
	 * swallowed so the widget falls back to All.
	 */
	public void setTeamByName(String name) {
		TeamFilter team = null;
		try {
			team = Enum.valueOf(TeamFilter.class, name);
		} catch (Exception e) { }
		setTeam(team == null ? TeamFilter.All : team);
	}
	
	/**
	 * Changing the filter drops the cached game and forces a refresh on the next tick; setting the
	 * same filter keeps the cache.
	 */
	public void setTeam(TeamFilter team) {
		if (this.team != team) {
			nextGame = null;
			needsRefresh = true;
		}
		this.team = team;
	}
	
	public TeamFilter getTeam() {
		return team;
	}
	
	public void setTwentyFourHour(boolean twentyFourHour) {
		this.twentyFourHour = twentyFourHour;
	}
	
	public boolean isTwentyFourHour() {
		return twentyFourHour;
	}
	
	/**
	 * Runs in three stages whose order matters: decide whether to refresh, refresh nextGame and
	 * currentScore, then adjust the subscription using the refreshed values, and finally apply the
	 * missed-poll limit.
	 */
	@Override
	public void onTick(BaseAppWidgetService baseService, long utc) {
		MessiAppWidgetService service = (MessiAppWidgetService) baseService;
		// If the current game started more than 12 hours ago, refresh
		if (!needsRefresh) {
			if (nextGame != null) {
				// 12 hours is 43,200,000 ms, which still fits in int arithmetic; a game starting
				// at T triggers a refresh on the first tick after T + 12 h.
				long diffMilis = (nextGame.startTime + (12 * 60 * 60 * 1000)) - utc;
				if (diffMilis < 0) {
					needsRefresh = true;
				}
			}
		}
				
		// Update current game info
		if (needsRefresh) {
			// May return null when no game exists for the filter; currentScore is then kept as it
			// was.
			nextGame = service.findNextSchedule(utc, team);
			boolean increasedPollCount = false;
			if (nextGame != null) {
				GameScore nextScore = service.getScore(nextGame.matchId);
				// No score from the service for the next game: if it is the match already held,
				// the tick counts as a missed poll.
				if (nextScore == null) {
					// No score for the next game yet
					if (currentScore != null && TextUtils.equals(currentScore.matchId, nextGame.matchId)) {
						// We know about this score, counts as poll
						matchPollCount++;
						increasedPollCount = true;
					} else {
						// Just ignore, dont know about this match
					}
				} else {
					// A followed match that is not the new one is released and the new one followed.
					if (scheduled && currentScore != null && !TextUtils.equals(currentScore.matchId, nextScore.matchId)) {
						service.unsubscribeMatch(currentScore.matchId);
						service.subscribeMatch(nextScore.matchId);
						matchPollCount = 0;
					}
					currentScore = nextScore;
				}
			}
			
			// While no score is known needsRefresh stays true, so the next tick queries the
			// service again.
			if (currentScore != null) {
				// Only increase poll count if not already increased
				if (!increasedPollCount) {
					// A Fulltime score counts as a missed poll, any other known phase means live
					// data and resets the count, and Unknown leaves it unchanged.
					if (currentScore.phase == MatchPhase.Fulltime) {
						matchPollCount++;
					} else if (currentScore.phase != MatchPhase.Unknown) {
						matchPollCount = 0;
					}
				}
				// A score is known, refresh is done
				needsRefresh = false;
			}
		}
		
		// Update subscribes
		if (!scheduled) {
			// Only subscribe to certain games
			if (nextGame != null && !TextUtils.isEmpty(nextGame.matchId)) {
				// Integer division truncates toward zero, so diffHour 0 covers everything within
				// one hour either side of start. Example: 59 min before start gives 3,540,000 ms,
				// 3540 s, hour 0, in window; 12 h 59 min after start gives -46,740 s, hour -12,
				// still in window; 13 h after gives -13, out.
				long diffMs = nextGame.startTime - utc;
				long diffHour = (int) ((diffMs / 1000L) / 3600);
				boolean inTimeWindow = diffHour < 1 && diffHour >= -12;
				
				if (inTimeWindow) {
					// Subscribes only when currentScore does not already hold this match, which
					// also means a match whose score arrived earlier is not subscribed again here.
					if (currentScore == null || !TextUtils.equals(currentScore.matchId, nextGame.matchId)) {
						// Game is within match window, not yet scheduled
						service.subscribeMatch(nextGame.matchId);
						scheduled = true;
						matchPollCount = 0;
					}
				} else {
					// Not in time window, but is it currently synchronizing?
					if (currentScore != null) {
						service.unsubscribeMatch(currentScore.matchId);
						currentScore = null;
					}
				}
			}
		} else {
			// Already subscribed to a game
			if (nextGame != null) {
				long diffMs = nextGame.startTime - utc;
				long diffHour = (int) ((diffMs / 1000L) / 3600);
				// The exact complement of the window test above, so a subscription lasts for the
				// same hours it was made in.
				boolean outsideTimeWindow = diffHour > 0 || diffHour < -12;
				
				if (outsideTimeWindow) {
					// Outside of time window, time to unschedule
					if (currentScore != null) {
						service.unsubscribeMatch(currentScore.matchId);
						currentScore = null;
					}
					scheduled = false;
				} else {
					// Still in time window, nothing to do
				}
			} else {
				// Next game has vanished ? Unschedule
				if (currentScore != null) {
					service.unsubscribeMatch(currentScore.matchId);
					currentScore = null;
				}
				scheduled = false;
			}
		}
		
		// Once the limit is exceeded only the subscription is dropped; currentScore and
		// matchPollCount are kept, so the branch at the subscribe step does not subscribe this
		// match again while currentScore holds its id.
		if (scheduled && matchPollCount > MAX_MISSED_POLLS) {
			if (currentScore != null) {
				service.unsubscribeMatch(currentScore.matchId);
			}
			scheduled = false;
		}
	}
	
	/**
	 * Chooses a panel from nextGame's start time relative to utc and from whether currentScore is
	 * set, then pushes the whole view tree to the service in one updateWidget call.
	 */
	@Override
	public void onUpdate(BaseAppWidgetService baseService, long utc) {
		if (appWidgetId != AppWidgetManager.INVALID_APPWIDGET_ID) {
			MessiAppWidgetService service = (MessiAppWidgetService) baseService;
			// Calendar uses the default time zone, so the clock shows local time for the given
			// instant.
			Calendar cal = Calendar.getInstance();
			cal.setTimeInMillis(utc);
			
			String packageName = AppContext.getContext().getPackageName();
			Resources res = AppContext.getResources2();
			RemoteViews root = new RemoteViews(packageName, R.layout.appwidget_messi);
			RemoteViews timeBlocks = new RemoteViews(packageName, R.layout.appwidget_messi_block);
			// Clears the blocks container so the single panel added below is its only child.
			root.removeAllViews(R.id.blocks_root);
			// The clock block is built once and added to whichever panel is chosen.
			addClockBlocks(timeBlocks, service.getTypeface(), cal, res);
			
			// Find next game and diff in milis
			GameSchedule next = nextGame;
			boolean hasNext = false;
			long diffMs = 0;
			if (next != null) {
				diffMs = next.startTime - utc;
				hasNext = true;
			}
			
			// Game started within the last 12 hours
			boolean showScore = hasNext && diffMs <= 0 && diffMs >= -(1000 * 60 * 60 * 12);
			
			if (showScore) {
				RemoteViews countdownRoot = new RemoteViews(packageName, R.layout.appwidget_messi_countdown_left);
				RemoteViews dataRoot = null;
				countdownRoot.removeAllViews(R.id.countdown_block);
				countdownRoot.setOnClickPendingIntent(R.id.click_layer, getConfigPendingIntent());
				countdownRoot.addView(R.id.countdown_block, timeBlocks);
				// With a score, the score panel and the team's full-colour logo are shown;
				// Barcelona's logo is chosen only for FCBarcelona, every other team gets
				// Argentina's.
				if (currentScore != null) {
					dataRoot = new RemoteViews(packageName, R.layout.appwidget_messi_score);
					addScoreBlocks(dataRoot, service.getTypeface(), res);
					countdownRoot.addView(R.id.data_block, dataRoot);
					if (currentScore.team == TeamFilter.FCBarcelona) {
						root.setImageViewResource(R.id.logo_block, R.drawable.logo_fc_barcelona);
					} else {
						root.setImageViewResource(R.id.logo_block, R.drawable.logo_argentina);
					}
				} else {
					// Game started but no score yet: a notice fills the data area, and the logo
					// follows the filter or, failing that, the game's team.
					dataRoot = new RemoteViews(packageName, R.layout.appwidget_messi_left_notice);
					addRightNotice(dataRoot, service.getTypeface(), res);
					countdownRoot.addView(R.id.data_block, dataRoot);
					if (team == TeamFilter.FCBarcelona || (next != null && next.team == TeamFilter.FCBarcelona)) {
						root.setImageViewResource(R.id.logo_block, R.drawable.logo_fc_barcelona);
					} else {
						root.setImageViewResource(R.id.logo_block, R.drawable.logo_argentina);
					}
				}
				root.addView(R.id.blocks_root, countdownRoot);
			} else if (hasNext) {				
				RemoteViews countdownRoot = new RemoteViews(packageName, R.layout.appwidget_messi_countdown);
				RemoteViews countdownBlocks = new RemoteViews(packageName, R.layout.appwidget_messi_countdown_block);
				countdownRoot.removeAllViews(R.id.countdown_block);
				if (next.team == TeamFilter.FCBarcelona) {
					root.setImageViewResource(R.id.logo_block, R.drawable.logo_fc_barcelona_flat);
				} else {
					root.setImageViewResource(R.id.logo_block, R.drawable.logo_argentina_flat);
				}
				countdownRoot.setOnClickPendingIntent(R.id.click_layer, getConfigPendingIntent());
				addCountdownBlocks(countdownBlocks, service.getTypeface(), cal, res);
				countdownRoot.addView(R.id.countdown_block, timeBlocks);
				countdownRoot.addView(R.id.data_block, countdownBlocks);
				
				root.addView(R.id.blocks_root, countdownRoot);
			} else {
				RemoteViews countdownRoot = new RemoteViews(packageName, R.layout.appwidget_messi_countdown);
				RemoteViews countdownBlocks = new RemoteViews(packageName, R.layout.appwidget_messi_countdown_notice);
				countdownRoot.removeAllViews(R.id.countdown_block);
				if (team == TeamFilter.FCBarcelona) {
					root.setImageViewResource(R.id.logo_block, R.drawable.logo_fc_barcelona_flat);
				} else {
					root.setImageViewResource(R.id.logo_block, R.drawable.logo_argentina_flat);
				}
				countdownRoot.setOnClickPendingIntent(R.id.click_layer, getConfigPendingIntent());
				addLeftNotice(countdownBlocks, service.getTypeface(), res);
				countdownRoot.addView(R.id.countdown_block, timeBlocks);
				countdownRoot.addView(R.id.data_block, countdownBlocks);
				
				root.addView(R.id.blocks_root, countdownRoot);
			}
			
			baseService.updateWidget(appWidgetId, root);
		}
	}
	
	/**
	 * Tells the base class which service class to use for this widget.
	 */
	@Override
	protected Class getServiceClass() {
		return MessiAppWidgetService.class;
	}
	
	/**
	 * Tells the base class which activity opens for configuration.
	 */
	@Override
	protected Class getConfigurationClass() {
		return MessiAppWidgetConfigurationActivity.class;
	}
	
	@Override
	protected void onDelayedAction(String action) {
	}
	
	/**
	 * Action strings are the ones built by getConfigPendingIntent and getClockPendingIntent.
	 */
	@Override
	protected void onAction(String action) {
		if (TextUtils.equals(action, "syvavo.messi.appwidget.ACTION_APPWIDGET_CONFIG_CLICK")) {
			openConfiguration();
		} else if (TextUtils.equals(action, "syvavo.messi.appwidget.ACTION_APPWIDGET_CLOCK_CLICK")) {
			// The clock intent may be null, in which case the tap does nothing;
			// FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from a non-activity
			// context.
			Intent intent = Utility.getClockIntent(AppContext.getContext());
			if (intent != null) {
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				AppContext.getContext().startActivity(intent);
			}
		}
	}
	
	/**
	 * Extra keys are the ones read back by loadFromIntent, so the configuration screen receives
	 * the current settings.
	 */
	@Override
	protected void prepareConfigIntent(Intent intent) {
		intent.putExtra("appwidgetmessiteam", getTeam().toString());
		intent.putExtra("appwidgetmessi24hour", isTwentyFourHour());
	}
	
	/**
	 * Labels use a baseline at 0.8 of the bitmap height and a text size of 1.1 times it, values
	 * 1.2 times it; e.g. the 24 px date label gets baseline 19.2 and size 26.4.
	 */
	protected void addClockBlocks(RemoteViews blocks, Typeface typeface, Calendar cal, Resources res) {
		CustomTextBitmap text = null;
		// Date
		text = new CustomTextBitmap(this, DATE_LABEL_WIDTH, DATE_LABEL_HEIGHT, false);
		text.drawText(res.getString(R.string.clock_date_string), 0f, DATE_LABEL_HEIGHT * 0.80f, Color.WHITE, ((DATE_LABEL_HEIGHT * 1.0f) * 1.1f), Align.LEFT, typeface);
		text.applyToView(blocks, R.id.date_label);
		
		// Time
		text = new CustomTextBitmap(this, TIME_VALUE_WIDTH, TIME_VALUE_HEIGHT, false);
		text.drawText(formatTime(cal, res),
				0f, TIME_VALUE_HEIGHT * 0.776f, Color.WHITE,
				(TIME_VALUE_HEIGHT * 1.2f), Align.LEFT, typeface);
		text.applyToView(blocks, R.id.time_layer);
		// Tapping the time sends the clock action handled in onAction.
		blocks.setOnClickPendingIntent(R.id.time_layer, getClockPendingIntent());
		
		// Day, Month, Year
		text = new CustomTextBitmap(this, DAY_LABEL_WIDTH, DAY_LABEL_HEIGHT, false);
		text.drawText(res.getString(R.string.clock_day_string),
				0f, DAY_LABEL_HEIGHT * 0.80f, Color.WHITE,
				(DAY_LABEL_HEIGHT * 1.1f), Align.LEFT, typeface);
		text.applyToView(blocks, R.id.day_label);
		
		text = new CustomTextBitmap(this, DAY_VALUE_WIDTH, DAY_VALUE_HEIGHT, false);
		text.drawText(formatDate(cal, res),
				0f, DAY_VALUE_HEIGHT * 0.775f, Color.WHITE,
				(DAY_VALUE_HEIGHT * 1.2f), Align.LEFT, typeface);
		text.applyToView(blocks, R.id.day_layer);
	}
	
	/**
	 * Dereferences nextGame, so it must only run when a next game exists, as in the upcoming-game
	 * branch of onUpdate.
	 */
	protected void addCountdownBlocks(RemoteViews blocks, Typeface typeface, Calendar cal, Resources res) {
		CustomTextBitmap text = null;
		// Team
		text = new CustomTextBitmap(this, VENUE_LABEL_WIDTH, VENUE_LABEL_HEIGHT, false);
		text.drawText(res.getString(R.string.clock_opponent_string), 0f, VENUE_LABEL_HEIGHT * 0.80f, Color.WHITE, ((VENUE_LABEL_HEIGHT * 1.0f) * 1.1f), Align.LEFT, typeface);
		text.applyToView(blocks, R.id.opponent_label);
		
		// A one-part opponent name is drawn at size 48 on baseline 37.2; two parts are drawn at
		// size 24 on baselines 18.6 and 42.6. An empty name gives zero parts and leaves the bitmap
		// blank.
		text = new CustomTextBitmap(this, VENUE_VALUE_WIDTH, 48, false);
		String[] opponentParts = splitOpponentName(nextGame.opponent);
		if (opponentParts.length == 1) {
			text.drawText(opponentParts[0], 0f, 37.199997f, Color.WHITE, 48f, Align.LEFT, typeface);
		} else if (opponentParts.length > 1) {
			text.drawText(opponentParts[0], 0f, 18.599998f, Color.WHITE, 24f, Align.LEFT, typeface);
			text.drawText(opponentParts[1], 0f, 42.6f, Color.WHITE, 24f, Align.LEFT, typeface);
		}
		text.applyToView(blocks, R.id.opponent_layer);
		
		// Venue
		text = new CustomTextBitmap(this, COMPETITION_LABEL_WIDTH, COMPETITION_LABEL_HEIGHT, false);
		// The venue text depends only on the game's team: FCBarcelona gets the home string, any
		// other team the away string.
		text.drawText((nextGame.team == TeamFilter.FCBarcelona ? res.getString(R.string.clock_venue_home_string) : res.getString(R.string.clock_venue_away_string)),
		    0f, COMPETITION_LABEL_HEIGHT * 0.80f, Color.WHITE, ((COMPETITION_LABEL_HEIGHT * 1.0f) * 1.1f), Align.LEFT, typeface);
		text.applyToView(blocks, R.id.venue_label);
		
		// Countdown
		text = new CustomTextBitmap(this, COUNTDOWN_WIDTH, COUNTDOWN_HEIGHT_BIG, false);
		
		// cal holds the same utc as onUpdate, so this is the time left; a past start is clamped to
		// show zero. Example: 98,700,000 ms gives 1 day, 27 % 24 = 3 hours and 1645 % 60 = 25
		// minutes.
		long diffMilis = nextGame.startTime - cal.getTimeInMillis();
		if (diffMilis < 0) diffMilis = 0;
		long diffDays = diffMilis / (1000 * 60 * 60 * 24);
		long diffHours = (diffMilis / (1000 * 60 * 60)) % 24;
		long diffMins = (diffMilis / (1000 * 60)) % 60;
		
		// Capped so the day count never needs more than three digits.
		if (diffDays > 999) {
			diffDays = 999;
		}
		
		String daysStr = res.getString(R.string.clock_countdown_days_string, diffDays);
		String dayStr = res.getString(R.string.clock_countdown_day_string);
		String hoursStr = res.getString(R.string.clock_countdown_hours_string, diffHours);
		String hourStr = res.getString(R.string.clock_countdown_hour_string);
		String minutesStr = res.getString(R.string.clock_countdown_minutes_string, diffMins);
		String minuteStr = res.getString(R.string.clock_countdown_minute_string);

		// A cursor walks left to right: each number is drawn at 76.8 (1.2 × 64), its unit at 51.2
		// (0.8 × 64), and the cursor advances by the measured text width plus 4 px after a number
		// and 16 px after a unit.
		int currentX = 0;
		int gapSize = 4;
		float textSize = COUNTDOWN_HEIGHT_BIG * 1.2f;
		float sunbscriptHeight = COUNTDOWN_HEIGHT_BIG * 0.8f;
		Rect bounds = new Rect(); 
		
		// Draw days string
		text.drawText(daysStr, currentX, COUNTDOWN_HEIGHT_BIG * 0.775f, Color.WHITE, textSize, Align.LEFT, typeface);
		
		text.getTextBounds(daysStr, textSize, typeface, bounds);
		currentX += (bounds.right - bounds.left) + gapSize;
		
		text.drawText(dayStr, currentX, COUNTDOWN_HEIGHT_BIG * 0.775f, Color.WHITE, sunbscriptHeight, Align.LEFT, typeface);
		
		text.getTextBounds(dayStr, sunbscriptHeight, typeface, bounds);
		currentX += (bounds.right - bounds.left) + (gapSize * 4);
		
		// Draw hours string
		text.drawText(hoursStr, currentX, COUNTDOWN_HEIGHT_BIG * 0.775f, Color.WHITE, textSize, Align.LEFT, typeface);
		
		text.getTextBounds(hoursStr, textSize, typeface, bounds);
		currentX += (bounds.right - bounds.left) + gapSize;
		
		text.drawText(hourStr, currentX, COUNTDOWN_HEIGHT_BIG * 0.775f, Color.WHITE, sunbscriptHeight, Align.LEFT, typeface);
		
		text.getTextBounds(hourStr, sunbscriptHeight, typeface, bounds);
		currentX += (bounds.right - bounds.left) + (gapSize * 4);
		
		// Draw minutes string
		text.drawText(minutesStr, currentX, COUNTDOWN_HEIGHT_BIG * 0.775f, Color.WHITE, textSize, Align.LEFT, typeface);
		
		text.getTextBounds(minutesStr, textSize, typeface, bounds);
		currentX += (bounds.right - bounds.left) + gapSize;
		
		text.drawText(minuteStr, currentX, COUNTDOWN_HEIGHT_BIG * 0.775f, Color.WHITE, sunbscriptHeight, Align.LEFT, typeface);
		
		text.applyToView(blocks, R.id.countdown_layer);
	}
	
	/**
	 * Dereferences currentScore, so it must only run when a score is known, as onUpdate checks
	 * before calling.
	 */
	protected void addScoreBlocks(RemoteViews blocks, Typeface typeface, Resources res) {
		CustomTextBitmap text = null;
		// Team
		text = new CustomTextBitmap(this, TEAM_LABEL_WIDTH, LABEL_HEIGHT, false);
		// Only Argentina gets its own team string; any other team uses the Barcelona one.
		boolean isArgentina = currentScore.team == TeamFilter.Argentina;
		text.drawText((isArgentina ? res.getString(R.string.score_argentina_team_string) : res.getString(R.string.score_barcelona_team_string)),
		    0f, LABEL_HEIGHT * 0.80f, Color.WHITE, ((LABEL_HEIGHT * 1.0f) * 1.1f), Align.LEFT, typeface);
		text.applyToView(blocks, R.id.team_label);
		
		// A one-part opponent name is drawn at size 48 on baseline 37.2; two parts at size 32 on
		// baselines 24.8 and 56.8.
		text = new CustomTextBitmap(this, OPPONENT_BOX_WIDTH, VALUE_HEIGHT, false);
		String[] opponentParts = splitOpponentName(currentScore.opponent);
		if (opponentParts.length == 1) {
			text.drawText(opponentParts[0], 0f, 37.2f, Color.WHITE, VALUE_HEIGHT * 0.75f, Align.LEFT, typeface);
		} else if (opponentParts.length > 1) {
			text.drawText(opponentParts[0], 0f, 24.8f, Color.WHITE, VALUE_HEIGHT / 2f, Align.LEFT, typeface);
			text.drawText(opponentParts[1], 0f, 56.8f, Color.WHITE, VALUE_HEIGHT / 2f, Align.LEFT, typeface);
		}
		text.applyToView(blocks, R.id.team_layer);
		
		// Score
		text = new CustomTextBitmap(this, FULLTIME_LABEL_WIDTH, SMALL_LABEL_HEIGHT, false);
		text.drawText((res.getString(R.string.score_score_string)), 0f, SMALL_LABEL_HEIGHT * 0.80f, Color.WHITE, ((SMALL_LABEL_HEIGHT * 1.0f) * 1.1f), Align.LEFT, typeface);
		text.applyToView(blocks, R.id.score_label);
		
		text = new CustomTextBitmap(this, SCORE_VALUE_WIDTH, SCORE_ROW_HEIGHT, false);
		text.drawText(formatScorePair(currentScore, res),
				0f, SCORE_ROW_HEIGHT * 0.775f, Color.WHITE,
				(SCORE_ROW_HEIGHT * 1.2f), Align.LEFT, typeface);
		text.applyToView(blocks, R.id.score_layer);
		
		// The shootout row is drawn for every phase except Fulltime; for Fulltime both views get
		// resource id 0 and so show no image.
		if (currentScore.phase != MatchPhase.Fulltime) {
			text = new CustomTextBitmap(this, COUNTDOWN_LABEL_WIDTH, COUNTDOWN_LABEL_HEIGHT, false);
			text.drawText((res.getString(R.string.score_shootout_string)), 0f, COUNTDOWN_LABEL_HEIGHT * 0.80f, Color.WHITE, ((COUNTDOWN_LABEL_HEIGHT * 1.0f) * 1.1f), Align.LEFT, typeface);
			text.applyToView(blocks, R.id.shootout_label);

			text = new CustomTextBitmap(this, STAT_VALUE_WIDTH, STAT_ROW_HEIGHT, false);
			text.drawText(formatShootout(currentScore, res),
					0f, STAT_ROW_HEIGHT * 0.775f, Color.WHITE,
					(STAT_ROW_HEIGHT * 1.2f), Align.LEFT, typeface);
			text.applyToView(blocks, R.id.shootout_layer);
		} else {
			blocks.setImageViewResource(R.id.shootout_label, 0);
			blocks.setImageViewResource(R.id.shootout_layer, 0);
		}
		
		// Cards
		text = new CustomTextBitmap(this, SCORE_LABEL_WIDTH, SCORE_LABEL_HEIGHT, false);
		text.drawText((res.getString(R.string.score_first_cards_string)), 0f, SCORE_LABEL_HEIGHT * 0.80f, Color.WHITE, ((SCORE_LABEL_HEIGHT * 1.0f) * 1.1f), Align.LEFT, typeface);
		text.applyToView(blocks, R.id.first_cards_label);
		
		text = new CustomTextBitmap(this, CARDS_VALUE_WIDTH, CARDS_VALUE_HEIGHT, false);
		text.drawText(formatFirstCards(currentScore, res),
				0f, CARDS_VALUE_HEIGHT * 0.775f, Color.WHITE,
				(CARDS_VALUE_HEIGHT * 1.2f), Align.LEFT, typeface);
		text.applyToView(blocks, R.id.first_cards_layer);
		
		text = new CustomTextBitmap(this, CARDS_LABEL_WIDTH, CARDS_LABEL_HEIGHT, false);
		text.drawText((res.getString(R.string.score_second_cards_string)), 0f, CARDS_LABEL_HEIGHT * 0.80f, Color.WHITE, ((CARDS_LABEL_HEIGHT * 1.0f) * 1.1f), Align.LEFT, typeface);
		text.applyToView(blocks, R.id.second_cards_label);
		
		text = new CustomTextBitmap(this, CARDS_VALUE_WIDTH, CARDS_VALUE_HEIGHT, false);
		text.drawText(formatSecondCards(currentScore, res),
				0f, CARDS_VALUE_HEIGHT * 0.775f, Color.WHITE,
				(CARDS_VALUE_HEIGHT * 1.2f), Align.LEFT, typeface);
		text.applyToView(blocks, R.id.second_cards_layer);
	}
	
	/**
	 * Two centred lines at x = 100 with baselines 22.4 and 50.4, text size 24.64; -1 is opaque
	 * white.
	 */
	protected void addLeftNotice(RemoteViews blocks, Typeface typeface, Resources res) {
		CustomTextBitmap text = null;
		text = new CustomTextBitmap(this, NOTICE_WIDTH, NOTICE_HEIGHT, false);
		text.setColor(-1);
		text.setTextSize(NOTICE_HEIGHT * 0.44f);
		text.setAlign(Align.CENTER);
		text.setTypeface(typeface);
		text.drawTextCurrentStyle((res.getString(R.string.notice_left_loading_string)), NOTICE_WIDTH / 2f, NOTICE_HEIGHT * 0.4f);
		text.drawTextCurrentStyle((res.getString(R.string.notice_left_schedule_string)), NOTICE_WIDTH / 2f, NOTICE_HEIGHT * 0.9f);
		text.applyToView(blocks, R.id.notice_layer);
	}
	
	/**
	 * Same layout as the left notice on a 306 px bitmap, so the lines are centred at x = 153.
	 */
	protected void addRightNotice(RemoteViews blocks, Typeface typeface, Resources res) {
		CustomTextBitmap text = null;
		text = new CustomTextBitmap(this, NOTICE_RIGHT_WIDTH, NOTICE_RIGHT_HEIGHT, false);
		text.setColor(-1);
		text.setTextSize(NOTICE_RIGHT_HEIGHT * 0.44f);
		text.setAlign(Align.CENTER);
		text.setTypeface(typeface);
		text.drawTextCurrentStyle((res.getString(R.string.notice_right_select_string)), (float) NOTICE_RIGHT_WIDTH / 2f, NOTICE_RIGHT_HEIGHT * 0.4f);
		text.drawTextCurrentStyle((res.getString(R.string.notice_right_team_string)), (float) NOTICE_RIGHT_WIDTH / 2f, NOTICE_RIGHT_HEIGHT * 0.9f);
		text.applyToView(blocks, R.id.notice_layer);
	}
	
	/**
	 * Calendar.HOUR runs 0 to 11. In 24-hour mode PM adds 12, so 1 PM gives 13 and 12:05 PM gives
	 * 12; in 12-hour mode 0 becomes 12 and an AM or PM suffix is added. The 24-hour format still
	 * receives an empty suffix argument.
	 */
	protected String formatTime(Calendar cal, Resources res) {
		int hours = cal.get(Calendar.HOUR);
		int mins = cal.get(Calendar.MINUTE);
		String suffix = "";
		if (twentyFourHour) {
			if (cal.get(Calendar.AM_PM) == Calendar.PM) {
				hours = hours + 12;
				hours = hours >= 24 ? hours - 12 : hours;
			}
		} else {
			if (hours == 0) {
				hours = 12;
			}
			suffix = cal.get(Calendar.AM_PM) == Calendar.PM ? res.getString(R.string.clock_pm_string) : res.getString(R.string.clock_am_string);
		}
		return String.format(Locale.US, res.getString(R.string.clock_time_string), hours, mins, suffix);
	}
	
	/**
	 * Calendar.MONTH is zero-based, hence + 1; year % 100 keeps only the last two digits and the
	 * format string decides their padding.
	 */
	protected String formatDate(Calendar cal, Resources res) {
		int day = cal.get(Calendar.DATE);
		int month = cal.get(Calendar.MONTH) + 1;
		int year = cal.get(Calendar.YEAR) % 100;
		return String.format(Locale.US, res.getString(R.string.clock_date_string2), month, day, year);
	}
	
	/**
	 * Returns zero elements for null or empty input, one for names of at most 13 characters or
	 * with no space or hyphen, otherwise the two-line split whose halves are closest in length.
	 */
	protected String[] splitOpponentName(String opponent) {
		String[] output = new String[0];
		
		if (!TextUtils.isEmpty(opponent)) {
			if (opponent.length() > 13 && (opponent.contains(" ") || opponent.contains("-"))) {
				List<String> parts = new ArrayList<String>();
				int lastIndex = 0;
				// Tokenises at spaces and hyphens; a hyphen stays at the end of its left token,
				// and empty tokens from doubled separators are dropped.
				for (int charIndex = 0; charIndex < opponent.length(); ++charIndex) {
					char c = opponent.charAt(charIndex);
					
					if (c == ' ' || c == '-') {
						String part = opponent.substring(lastIndex, charIndex);
						if (c == '-') {
							part = part + "-";
						}
						lastIndex = charIndex + 1;
						if (!TextUtils.isEmpty(part)) {
							parts.add(part);
						}
						// A separator as the last character ends the loop, and the tail check
						// below then adds nothing.
						if (lastIndex >= opponent.length()) {
							break;
						}
					}
				}
				if (lastIndex < opponent.length()) {
					parts.add(opponent.substring(lastIndex));
				}
				
				if (loggingEnabled) {
					Log.d("MessiAppWidget", "Split ["+ opponent +"] into:");
					for (String part : parts) {
						Log.d("MessiAppWidget", "["+ part +"]");
					}
				}
				
				// Go through all possible splits and select the one with the closest char count on each side
				int closestDiff = opponent.length();
				String bestPart1 = "";
				String bestPart2 = "";
				// Example: "Alpha Beta-Gamma Delta" gives tokens [Alpha, Beta-, Gamma, Delta]; the
				// splits differ by 11, 0 and 11, so "Alpha Beta-" and "Gamma Delta" win. Tokens
				// ending in a hyphen are joined without a space.
				for (int i = 1; i < parts.size(); ++i) {
					String part1 = "";
					for (int j = 0; j < i; ++j) {
						part1 += parts.get(j);
						if (!part1.endsWith("-")) {
							part1 += " ";
						}
					}
					part1 = part1.trim();
					
					String part2 = "";
					for (int j = i; j < parts.size(); ++j) {
						part2 += parts.get(j);
						if (!part2.endsWith("-")) {
							part2 += " ";
						}
					}
					part2 = part2.trim();
					
					if (loggingEnabled) {
						Log.d("MessiAppWidget", "Testing ["+ part1 +"] vs. ["+ part2 +"]");
					}
					
					int diff = Math.abs(part1.length() - part2.length());
					if (diff < closestDiff) {
						if (loggingEnabled) {
							Log.d("MessiAppWidget", "Found a new best");
						}
						closestDiff = diff;
						bestPart1 = part1;
						bestPart2 = part2;
					}
				}
				
				if (loggingEnabled) {
					Log.d("MessiAppWidget", "Decided ["+ bestPart1 +"] and ["+ bestPart2 +"] are the best");
				}
				
				// Turns off split logging for every instance after the first long name.
				loggingEnabled = false;
				// A long name that yields a single token, such as 14 letters plus a trailing
				// space, comes back trimmed as one line.
				output = parts.size() > 1 ? new String[] { bestPart1, bestPart2 } : new String[] { opponent.trim() };
			} else {
				output = new String[] { opponent };
			}
		}
		
		return output;
	}
	
	/**
	 * Both goal counts are limited to the range 0 to 99 via Utility.clamp before formatting.
	 */
	protected String formatScorePair(GameScore score, Resources res) {
		int home = Utility.clamp(score.homeScore, 0, 99);
		int away = Utility.clamp(score.awayScore, 0, 99);
		
		return String.format(Locale.US, res.getString(R.string.score_score_string2), home, away);
	}
	
	protected String formatShootout(GameScore score, Resources res) {
		int home = Utility.clamp(score.homeShootout, 0, 99);
		int away = Utility.clamp(score.awayShootout, 0, 99);
		
		// A non-zero away shootout count selects the two-value format; otherwise only the home
		// count is shown.
		if (away > 0) {
			return String.format(Locale.US, res.getString(R.string.score_shootout_string2), home, away);
		}
		return String.format(Locale.US, res.getString(R.string.score_shootout_solo_string2), home);
	}
	
	/**
	 * Card count limited to 0 to 99 before formatting.
	 */
	protected String formatFirstCards(GameScore score, Resources res) {
		int yellow = Utility.clamp(score.firstCards, 0, 99);
		
		return String.format(Locale.US, res.getString(R.string.score_cards_string1), yellow);
	}
	
	/**
	 * Card count limited to 0 to 99 before formatting.
	 */
	protected String formatSecondCards(GameScore score, Resources res) {
		int yellow = Utility.clamp(score.secondCards, 0, 99);
		
		return String.format(Locale.US, res.getString(R.string.score_cards_string2), yellow);
	}
	
	/**
	 * Handled by onAction, which opens the configuration screen.
	 */
	protected PendingIntent getConfigPendingIntent() {
		return getPendingAction("syvavo.messi.appwidget.ACTION_APPWIDGET_CONFIG_CLICK");
	}
	
	/**
	 * Handled by onAction, which starts the clock app when one is found.
	 */
	protected PendingIntent getClockPendingIntent() {
		return getPendingAction("syvavo.messi.appwidget.ACTION_APPWIDGET_CLOCK_CLICK");
	}
	
}
