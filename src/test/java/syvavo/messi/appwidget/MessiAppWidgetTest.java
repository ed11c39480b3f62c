package syvavo.messi.appwidget;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.provider.AlarmClock;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;

import com.syvavo.ads.AdInitializer;
import com.syvavo.ads.AdsTestBase;

import java.time.Duration;
import java.util.Arrays;
import java.util.Calendar;
import java.util.GregorianCalendar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.InlineExecutorService;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLegacyCanvas;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

import stubserver.SoccerServer;
import syvavo.messi.R;
import syvavo.messi.data.GameSchedule;
import syvavo.messi.data.GameScore;
import syvavo.messi.datafeed.GameScoreDataRetriever;
import unnamed.MatchPhase;
import unnamed.TeamFilter;
import valrarix._datafeed.DataFeedService;
import valrarix._datafeed.DataRetriever;
import valrarix._engine30.appwidget.BaseAppWidget.CustomTextBitmap;

/**
 * The widget as Android drives it: the host's broadcasts to the provider, the service that the
 * provider starts, the clicks sent as the widget's PendingIntents and the configuration screen,
 * with the soccer data stand-in and the ad server up. The widget's text is read from its images.
 */
@Config(shadows = MessiAppWidgetTest.TextCanvas.class)
public class MessiAppWidgetTest extends AdsTestBase {
	static final int ID = 7;
	static final long MINUTE = 60000, HOUR = 60 * MINUTE, DAY = 24 * HOUR;
	SoccerServer soccer;
	MessiAppWidgetService service;

	/** Robolectric's canvas, which also writes the text it draws into its bitmap's description. */
	@Implements(Canvas.class)
	public static class TextCanvas extends ShadowLegacyCanvas {
		@Implementation
		@Override
		protected void drawText(String text, float x, float y, Paint paint) {
			super.drawText(text, x, y, paint);
			appendDescription("[" + text + "]");
		}
	}

	@Before
	public void startSoccer() throws Exception {
		soccer = new SoccerServer();
		soccer.start().pointAt(app, "soccer_server_url", "");
		ShadowPausedAsyncTask.overrideExecutor(new InlineExecutorService());
		DataFeedService.getActiveRetrievers().clear();
		DataFeedService feeds = Robolectric.setupService(DataFeedService.class);
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, DataFeedService.class), feeds.onBind(null));
		shadowOf(AppWidgetManager.getInstance(app)).bindAppWidgetId(ID, new ComponentName(app, MessiAppWidgetProvider.class));
	}

	@After
	public void stopSoccer() {
		soccer.stop();
	}

	/** The text drawn into the image of the widget's view with the id. */
	String text(int id) {
		ImageView image = (ImageView) shadowOf(AppWidgetManager.getInstance(app)).getViewFor(ID).findViewById(id);
		String drawn = shadowOf(((BitmapDrawable) image.getDrawable()).getBitmap()).getDescription();
		return drawn.substring(drawn.indexOf(')') + 1);
	}

	int logo() {
		ImageView logo = (ImageView) shadowOf(AppWidgetManager.getInstance(app)).getViewFor(ID).findViewById(R.id.logo_block);
		return shadowOf(logo.getDrawable()).getCreatedFromResId();
	}

	void click(int id) {
		shadowOf(AppWidgetManager.getInstance(app)).getViewFor(ID).findViewById(id).performClick();
		service.onStartCommand(shadowOf(app).getNextStartedService(), 0, 2);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	/** The host adds the widget: APPWIDGET_UPDATE to the provider, which starts the service. */
	void startWidget() throws Exception {
		app.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).setComponent(new ComponentName(app, MessiAppWidgetProvider.class))
				.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[] { ID }));
		drain();
		// Android creates the service and starts it before the feed service's binding comes back
		Intent started = shadowOf(app).getNextStartedService();
		service = Robolectric.buildService(MessiAppWidgetService.class, started).get();
		service.onCreate();
		service.onStartCommand(started, 0, 1);
		shadowOf(app).clearStartedServices();
	}

	MessiAppWidget widget() {
		return (MessiAppWidget) ((SparseArray) ReflectionHelpers.getField(service, "widgets")).get(ID);
	}

	static GameSchedule game(String matchId, TeamFilter team, String opponent, long startTime) {
		GameSchedule game = new GameSchedule();
		game.matchId = matchId;
		game.team = team;
		game.opponent = opponent;
		game.startTime = startTime;
		return game;
	}

	@Test
	public void aNewWidgetShowsTheClockThenTheCountdownToTheNextGame() throws Exception {
		startWidget();
		assertTrue(text(R.id.time_layer), text(R.id.time_layer).matches("\\[\\d{1,2}:\\d\\d[AP]M\\]"));
		assertTrue(text(R.id.day_layer).matches("\\[\\d\\d/\\d\\d/\\d\\d\\]"));
		assertEquals("[LOADING][SCHEDULE]", text(R.id.notice_layer));

		drain();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
		// All teams: Argentina at Brazil, 2040-09-08, comes first
		assertEquals("[Brazil]", text(R.id.opponent_layer));
		assertEquals("[AWAY]", text(R.id.venue_label));
		assertTrue(text(R.id.countdown_layer).startsWith("[999][D]["));
		assertEquals(R.drawable.logo_argentina_flat, logo());
	}

	@Test
	public void theScheduleFeedKeepsTheTeamsGamesThatAreNotOver() throws Exception {
		startWidget();
		drain();
		GameSchedule brazil = null, atletico = null;
		for (Object o : service.schedules) {
			GameSchedule game = (GameSchedule) o;
			assertTrue(game.matchId, Arrays.asList("5001", "5002", "6001").contains(game.matchId));
			brazil = game.matchId.equals("6001") ? game : brazil;
			atletico = game.matchId.equals("5002") ? game : atletico;
		}
		assertEquals(3, service.schedules.size());
		assertEquals(TeamFilter.Argentina, brazil.team);
		assertEquals("Brazil", brazil.opponent);
		assertEquals(GameSchedule.DATE_FORMAT.parse("2040-09-08 23:30:00").getTime(), brazil.startTime);
		// A game without a kickoff time starts at midnight
		assertEquals(TeamFilter.FCBarcelona, atletico.team);
		assertEquals(GameSchedule.DATE_FORMAT.parse("2040-11-03 00:00:00").getTime(), atletico.startTime);
		// The ended season is skipped; a season without the teams gets no match request
		String asked = soccer.received.toString();
		assertFalse(asked.contains("id=2024"));
		assertTrue(asked.contains("get-teams?id=1301"));
		assertFalse(asked.contains("get-matches?id=1301"));
	}

	@Test
	public void fromKickoffTheScoreFeedShowsTheScore() throws Exception {
		startWidget();
		drain();
		long kickoff = GameSchedule.DATE_FORMAT.parse("2040-10-20 19:00:00").getTime();
		widget().onTick(service, kickoff + 30 * MINUTE);
		widget().onUpdate(service, kickoff + 30 * MINUTE);
		assertEquals("[WAITING FOR][THE SCORE]", text(R.id.notice_layer));

		drain();
		widget().onTick(service, kickoff + 31 * MINUTE);
		widget().onUpdate(service, kickoff + 31 * MINUTE);
		assertEquals("[FC BARCELONA]", text(R.id.team_label));
		assertEquals("[Real Madrid]", text(R.id.team_layer));
		assertEquals("[2 - 1]", text(R.id.score_layer));
		assertEquals("[0]", text(R.id.shootout_layer));
		assertEquals("[2]", text(R.id.first_cards_layer));
		assertEquals("[1]", text(R.id.second_cards_layer));
		assertEquals(R.drawable.logo_fc_barcelona, logo());

		// Nothing new: the server's Last-Modified has not moved, so the last score is sent again,
		// also after a fetch that failed
		DataRetriever scores = null;
		for (DataRetriever r : DataFeedService.getActiveRetrievers()) {
			scores = r instanceof GameScoreDataRetriever ? r : scores;
		}
		String score = new GameScore(new org.json.JSONObject(scores.fetchData())).toJson().toString();
		assertTrue(soccer.received.get(soccer.received.size() - 1).startsWith("HEAD /soccer/get-matches?id=5001&type=match"));
		soccer.stop();
		scores.sendData(scores.fetchData());
		soccer = new SoccerServer();
		soccer.start().pointAt(app, "soccer_server_url", "");
		assertEquals(score, scores.fetchData());
	}

	@Test
	public void theConfigurationSetsTeamAndClockAndClicksOpenIt() throws Exception {
		startWidget();
		drain();
		click(R.id.click_layer);
		Intent open = shadowOf(app).getNextStartedActivity();
		assertEquals(MessiAppWidgetConfigurationActivity.class.getName(), open.getComponent().getClassName());
		assertEquals("All", open.getStringExtra(MessiAppWidgetProvider.EXTRA_TEAM));

		ActivityController<MessiAppWidgetConfigurationActivity> screen = Robolectric.buildActivity(MessiAppWidgetConfigurationActivity.class, open).setup();
		((ListPreference) screen.get().findPreference(MessiAppWidgetProvider.PREF_TEAM)).setValue("FCBarcelona");
		((CheckBoxPreference) screen.get().findPreference(MessiAppWidgetProvider.PREF_24HOUR)).setChecked(true);
		screen.get().finish();
		screen.pause().stop().destroy();
		assertEquals(Activity.RESULT_OK, shadowOf(screen.get()).getResultCode());
		service.onStartCommand(shadowOf(app).getNextStartedService(), 0, 3);

		assertEquals("FCBarcelona", service.getWidgetPrefs().getString("pref_appwidget_messi_team_" + ID, null));
		assertTrue(text(R.id.time_layer), text(R.id.time_layer).matches("\\[\\d{1,2}:\\d\\d\\]"));
		assertEquals("[Real Madrid]", text(R.id.opponent_layer));
		assertEquals("[HOME]", text(R.id.venue_label));
		assertEquals(R.drawable.logo_fc_barcelona_flat, logo());

		// The time opens the clock app
		ComponentName clock = new ComponentName("com.example.clock", "com.example.clock.Alarms");
		IntentFilter alarms = new IntentFilter(AlarmClock.ACTION_SHOW_ALARMS);
		alarms.addCategory(Intent.CATEGORY_DEFAULT);
		shadowOf(app.getPackageManager()).addActivityIfNotPresent(clock);
		shadowOf(app.getPackageManager()).addIntentFilterForActivity(clock, alarms);
		click(R.id.time_layer);
		assertEquals(AlarmClock.ACTION_SHOW_ALARMS, shadowOf(app).getNextStartedActivity().getAction());
	}

	@Test
	public void theProviderStartsAdsAndTracksTheWidget() throws Exception {
		ComponentName provider = new ComponentName(app, MessiAppWidgetProvider.class);
		app.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_ENABLED).setComponent(provider));
		app.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).setComponent(provider)
				.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[] { ID }));
		drain();
		assertTrue(AdInitializer.isInitialized(app));
		assertTrue(server.received.toString().contains("event=widget_start"));
		assertTrue(server.received.toString().contains("event=widget_active"));
		assertEquals(MessiAppWidgetService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
	}

	/** The widget's service with the games loaded, before the feed service answers. */
	void serviceWith(GameSchedule... games) {
		Intent update = new Intent(app, MessiAppWidgetService.class).setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE)
				.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[] { ID });
		service = Robolectric.buildService(MessiAppWidgetService.class, update).get();
		service.onCreate();
		service.onStartCommand(update, 0, 1);
		service.onGamesLoaded(Arrays.asList(games));
	}

	@Test
	public void theNextGameIsTheFirstOfTheTeamNotOver12HoursAfterKickoff() throws Exception {
		long now = GameSchedule.DATE_FORMAT.parse("2040-01-10 12:00:00").getTime();
		serviceWith(game("a", TeamFilter.Argentina, "Chile", now + 3 * DAY), game("b", TeamFilter.FCBarcelona, "Sevilla", now + DAY),
				game("c", TeamFilter.FCBarcelona, "Getafe", now - 13 * HOUR), game("d", TeamFilter.Argentina, "Peru", now - 11 * HOUR));
		assertEquals("d", service.findNextSchedule(now, TeamFilter.All).matchId);
		assertEquals("b", service.findNextSchedule(now, TeamFilter.FCBarcelona).matchId);
		assertEquals("a", service.findNextSchedule(now + 2 * HOUR, TeamFilter.Argentina).matchId);
		assertNull(service.findNextSchedule(now + 4 * DAY, TeamFilter.All));
		serviceWith(game("x", TeamFilter.Argentina, "Chile", now + 5 * HOUR), game("y", TeamFilter.FCBarcelona, "Sevilla", now + HOUR));
		assertEquals("y", service.findNextSchedule(now, TeamFilter.All).matchId);
		// With no game left the widget shows the notice
		widget().onTick(service, now + 4 * DAY);
		widget().onUpdate(service, now + 4 * DAY);
		assertEquals("[LOADING][SCHEDULE]", text(R.id.notice_layer));
	}

	@Test
	public void theScoreIsFollowedFromAnHourBeforeAndShownFromKickoffUntil12HoursAfter() throws Exception {
		long kickoff = GameSchedule.DATE_FORMAT.parse("2040-01-10 20:00:00").getTime();
		serviceWith(game("9", TeamFilter.FCBarcelona, "Sevilla", kickoff));
		MessiAppWidget widget = widget();
		widget.onTick(service, kickoff - 61 * MINUTE);
		assertEquals(0, service.subscriptions.size());
		widget.onTick(service, kickoff - 59 * MINUTE);
		assertEquals(1, service.subscriptions.size());

		GameScore score = new GameScore();
		score.matchId = "9";
		score.team = TeamFilter.FCBarcelona;
		score.phase = MatchPhase.FirstHalf;
		score.homeScore = 1;
		service.onScoreUpdated(score);
		widget.onTick(service, kickoff - MINUTE);
		widget.onUpdate(service, kickoff - MINUTE);
		assertEquals("[0][D][0][H][1][M]", text(R.id.countdown_layer));
		widget.onUpdate(service, kickoff);
		assertEquals("[1 - 0]", text(R.id.score_layer));
		widget.onUpdate(service, kickoff + 12 * HOUR);
		assertEquals("[1 - 0]", text(R.id.score_layer));

		widget.onTick(service, kickoff + 12 * HOUR + MINUTE);
		widget.onUpdate(service, kickoff + 12 * HOUR + MINUTE);
		assertEquals(0, service.subscriptions.size());
		assertEquals("[LOADING][SCHEDULE]", text(R.id.notice_layer));
	}

	@Test
	public void theCountdownCountsWholeDaysHoursAndMinutesUpTo999Days() throws Exception {
		long now = GameSchedule.DATE_FORMAT.parse("2040-01-10 12:00:00").getTime();
		serviceWith(game("9", TeamFilter.Argentina, "Uruguay", now + DAY + 2 * HOUR + 3 * MINUTE + 59000));
		widget().onTick(service, now);
		widget().onUpdate(service, now);
		assertEquals("[1][D][2][H][3][M]", text(R.id.countdown_layer));
		widget().onUpdate(service, now - 1500 * DAY);
		assertEquals("[999][D][2][H][3][M]", text(R.id.countdown_layer));
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void inTheWidgetsFontScorePenaltiesDateAndTimeFitTheirImages() throws Exception {
		service = Robolectric.buildService(MessiAppWidgetService.class).create().get();
		GameScore score = new GameScore();
		score.homeScore = 2;
		score.awayScore = 1;
		score.homeShootout = 5;
		score.awayShootout = 4;
		Calendar time = new GregorianCalendar(2026, Calendar.DECEMBER, 16, 22, 2);
		MessiAppWidget widget = new MessiAppWidget(ID);
		Resources res = app.getResources();
		String[] texts = { widget.formatScorePair(score, res), widget.formatShootout(score, res), widget.formatDate(time, res), widget.formatTime(time, res) };
		int[] widths = { MessiAppWidget.SCORE_VALUE_WIDTH, MessiAppWidget.STAT_VALUE_WIDTH, MessiAppWidget.DAY_VALUE_WIDTH, MessiAppWidget.TIME_VALUE_WIDTH };
		Rect bounds = new Rect();
		for (int i = 0; i < texts.length; i++) {
			// each is drawn at 1.2 times its 64-pixel row
			new CustomTextBitmap(widget, widths[i], 64, false).getTextBounds(texts[i], 64 * 1.2f, service.getTypeface(), bounds);
			assertTrue(texts[i] + " " + bounds, bounds.right <= widths[i]);
		}
	}
}
