package com.quaretec.messi.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.preference.Preference;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import com.quaretec.messi.R;
import com.quaretec.messi.util.DataCollection;
import com.quaretec.messi.wallpaper.WallpaperService;

import unnamed.BroadcastSender;

/** The app's screens as Android starts them: the launcher, the preferences, the links, rating and the opt-out. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
	private final Application app = RuntimeEnvironment.getApplication();

	public static SharedPreferences settings() {
		return RuntimeEnvironment.getApplication().getSharedPreferences(Settings.PREFS_NAME, Context.MODE_PRIVATE);
	}

	/** Builds the activity of the manifest's launcher intent, as the home screen starts it. */
	public static ActivityController<? extends Activity> launch() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		return Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup();
	}

	/** Settings on a later launch, once the first-start flag is written. */
	public static ActivityController<? extends Activity> openSettings() throws Exception {
		settings().edit().putBoolean("firstStart", true).commit();
		return launch();
	}

	/** Clicks the row of the preference with this key in the settings list. */
	public static void click(Activity settings, String key) {
		shadowOf(Looper.getMainLooper()).idle();
		ListView list = ((Settings) settings).getListView();
		ListAdapter rows = ((Settings) settings).getPreferenceScreen().getRootAdapter();
		for (int i = 0; i < rows.getCount(); i++) {
			if (Objects.equals(key, ((Preference) rows.getItem(i)).getKey())) {
				list.performItemClick(null, i, i);
				shadowOf(Looper.getMainLooper()).idle();
				return;
			}
		}
		fail("no preference " + key);
	}

	/** Clicks an entry of the list dialog that is showing. */
	public static AlertDialog choose(int index) {
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		ListView list = dialog.getListView();
		list.performItemClick(list.getAdapter().getView(index, null, list), index, index);
		shadowOf(Looper.getMainLooper()).idle();
		return dialog;
	}

	public static List<String> analytics() {
		List<String> sent = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Analytics")) sent.add(item.msg);
		return sent;
	}

	/** The button of the dialog that shows this text. */
	public static Button button(Dialog dialog, int text) {
		ArrayList<View> found = new ArrayList<View>();
		dialog.getWindow().getDecorView().findViewsWithText(found, dialog.getContext().getString(text), View.FIND_VIEWS_WITH_TEXT);
		for (View view : found) if (view instanceof Button) return (Button) view;
		throw new AssertionError("no button " + dialog.getContext().getString(text));
	}

	private Intent next() {
		return shadowOf(app).getNextStartedActivity();
	}

	private void answer(String uri) {
		ResolveInfo info = new ResolveInfo();
		info.activityInfo = new ActivityInfo();
		info.activityInfo.packageName = "app.example";
		info.activityInfo.name = "app.example.View";
		shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)), info);
	}

	@Test
	public void firstLaunchOpensTheWallpaperPickerAndLaterLaunchesShowSettings() throws Exception {
		Activity first = launch().get();
		assertTrue(first instanceof Settings);
		assertTrue(first.isFinishing());
		Intent popup = next();
		assertEquals(InstallPopupActivity.class.getName(), popup.getComponent().getClassName());
		assertTrue((popup.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

		InstallPopupActivity install = Robolectric.buildActivity(InstallPopupActivity.class, popup).setup().get();
		Intent picker = next();
		assertEquals("android.service.wallpaper.CHANGE_LIVE_WALLPAPER", picker.getAction());
		assertEquals(new ComponentName(app, WallpaperService.class),
				picker.getParcelableExtra("android.service.wallpaper.extra.LIVE_WALLPAPER_COMPONENT"));
		assertFalse(install.isFinishing());
		shadowOf(install).receiveResult(picker, Activity.RESULT_CANCELED, null);
		assertTrue(install.isFinishing());

		Activity later = launch().get();
		assertFalse(later.isFinishing());
		assertNull(next());
		ImageView header = later.findViewById(R.id.header_image);
		int width = app.getResources().getDisplayMetrics().widthPixels;
		assertEquals(width, header.getLayoutParams().width);
		assertEquals(width / 4, header.getLayoutParams().height);
		assertTrue(Robolectric.buildActivity(InstallPopupActivity.class, popup).setup().get().isFinishing());
		assertNull(next());
	}

	@Test
	public void withoutAPickerTheInstallPopupShowsTheErrorAndCloses() throws Exception {
		shadowOf(app).checkActivities(true);
		launch();
		InstallPopupActivity install = Robolectric.buildActivity(InstallPopupActivity.class, next()).setup().get();
		AlertDialog error = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(error.isShowing());
		assertEquals("Problem Loading Live Wallpaper", shadowOf(error).getTitle().toString());
		assertFalse(install.isFinishing());
		error.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(install.isFinishing());
		assertTrue(settings().contains("firstStart"));
	}

	@Test
	public void preferencesAreStoredAnnouncedAndTracked() throws Exception {
		Activity s = openSettings().get();
		final int[] heard = {0};
		BroadcastSender.getInstance(app).registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				heard[0]++;
			}
		}, new IntentFilter("com.syvavo.event.preferences"));
		ShadowLog.clear();

		click(s, "transition_effect");
		choose(0);
		assertEquals("0", settings().getString("transition_effect", null));
		assertEquals(1, heard[0]);
		assertTrue(analytics().contains("event SETTINGS_INTERACTION / Video Transition settings / cross fade / 0"));

		click(s, "tap_effect");
		choose(0);
		assertEquals("0", settings().getString("tap_effect", null));
		assertTrue(analytics().contains("event SETTINGS_INTERACTION / Double Tap Settings / transition video / 0"));

		PackageManager pm = app.getPackageManager();
		shadowOf(pm).setSystemFeature(PackageManager.FEATURE_TELEPHONY, false);
		click(s, "notification_list");
		AlertDialog offered = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(1, offered.getListView().getCount());
		assertEquals("E-mail", offered.getListView().getItemAtPosition(0).toString());
		offered.cancel();
		shadowOf(pm).setSystemFeature(PackageManager.FEATURE_TELEPHONY, true);
		click(s, "notification_list");
		AlertDialog both = choose(0);
		assertEquals(2, both.getListView().getCount());
		both.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("0", settings().getString("notification_list", null));
		assertTrue(analytics().contains("event SETTINGS_INTERACTION / Notification settings / sms notification on / 0"));
		assertTrue(analytics().contains("event SETTINGS_INTERACTION / Notification settings / gmail notification off / 0"));
		assertEquals(3, heard[0]);
	}

	@Test
	public void linksOpenTheirPagesAndScreens() throws Exception {
		Activity s = openSettings().get();
		String team = app.getString(R.string.team_messi_fb_id), player = app.getString(R.string.leo_messi_fb_id);
		String youtube = app.getString(R.string.setting_youtube_link);
		answer("fb://profile/" + player);
		answer("vnd.youtube://" + youtube);

		click(s, "team_messi_facebook_banner");
		assertEquals("https://www.facebook.com/" + team, next().getDataString());
		click(s, "leo_messi_facebook_banner");
		assertEquals("fb://profile/" + player, next().getDataString());
		click(s, "twitter_banner");
		assertEquals(app.getString(R.string.setting_twitter_link), next().getDataString());
		click(s, "youtube_banner");
		assertEquals("vnd.youtube://" + youtube, next().getDataString());

		click(s, "share_banner");
		Intent chooser = next();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith(" " + app.getString(R.string.app_download_link)));

		click(s, "legal");
		Intent legal = next();
		assertEquals(Legal.class.getName(), legal.getComponent().getClassName());
		ShadowLog.clear();
		Robolectric.buildActivity(Legal.class, legal).setup();
		assertEquals(List.of("view Terms and Condition"), analytics());

		click(s, "widget_tutorial");
		Activity widget = Robolectric.buildActivity(WidgetTutorialActivity.class, next()).setup().get();
		widget.findViewById(R.id.widget_tutorial_layout).performClick();
		assertTrue(widget.isFinishing());

		click(s, "tutorial_link");
		Intent tutorial = next();
		assertEquals(TutorialActivity.class.getName(), tutorial.getComponent().getClassName());
		Activity page1 = Robolectric.buildActivity(TutorialActivity.class, tutorial).setup().get();
		page1.findViewById(R.id.tutorial_layout).performClick();
		assertTrue(page1.isFinishing());
		Intent second = next();
		assertEquals(Tutorial2Activity.class.getName(), second.getComponent().getClassName());
		Activity page2 = Robolectric.buildActivity(Tutorial2Activity.class, second).setup().get();
		page2.findViewById(R.id.tutorial_layout).performClick();
		assertTrue(page2.isFinishing());
		assertNull(next());
	}

	@Test
	public void aPreferenceWithoutKeyFallsThroughToItsIntent() throws Exception {
		Settings s = (Settings) openSettings().get();
		Preference plain = new Preference(s);
		plain.setIntent(new Intent(s, Legal.class));
		s.getPreferenceScreen().addPreference(plain);
		click(s, null);
		assertEquals(Legal.class.getName(), next().getComponent().getClassName());
	}

	@Test
	public void rateLinkPromptsAtOnceAndRatingStopsThePrompt() throws Exception {
		ActivityController<? extends Activity> controller = openSettings();
		click(controller.get(), "rate_link");
		Dialog prompt = ShadowDialog.getLatestDialog();
		assertTrue(prompt.isShowing());
		button(prompt, R.string.rate_this_app_now).performClick();
		assertEquals(app.getString(R.string.app_store_uri), next().getDataString());
		assertFalse(prompt.isShowing());

		for (int i = 0; i < 4; i++) controller.pause().resume();
		assertSame(prompt, ShadowDialog.getLatestDialog());
	}

	@Test
	public void dataCollectionOffSilencesAnalyticsAndTheAdsLibrary() throws Exception {
		Activity s = openSettings().get();
		click(s, "data_collection");
		choose(1);
		assertEquals("1", settings().getString("data_collection", null));
		assertFalse(DataCollection.isDataCollectionEnabled(settings()));
		assertFalse(com.syvavo.ads.util.DataCollection.isEnabled(app));

		ShadowLog.clear();
		click(s, "twitter_banner");
		next();
		click(s, "legal");
		Robolectric.buildActivity(Legal.class, next()).setup();
		assertEquals(List.of(), analytics());

		click(s, "data_collection");
		choose(0);
		assertTrue(DataCollection.isDataCollectionEnabled(settings()));
		assertTrue(com.syvavo.ads.util.DataCollection.isEnabled(app));
		click(s, "twitter_banner");
		assertTrue(analytics().contains("event SETTINGS_INTERACTION / Twitter Click / twitter / 0"));
	}
}
