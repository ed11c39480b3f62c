package com.quaretec.messi;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.quaretec.messi.wallpaper.TestWallpaper;
import com.syvavo.livewallpaper.graphic.GLPlaneAnimationGraphicEngine;
import com.syvavo.livewallpaper.scenario.AbstractLayer;
import com.syvavo.livewallpaper.scenario.Scenario;
import com.syvavo.livewallpaper.scenario.ScenarioController;
import com.syvavo.livewallpaper.scenario.TestScenarios;
import com.syvavo.livewallpaper.utils.FileUtils;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stubserver.AdServer;
import stubserver.BiStatsServer;
import stubserver.CatalogServer;
import stubserver.ContentServer;
import stubserver.TokenServer;
import stubserver.TwitterSearchServer;

/**
 * The start command (README): runs the app in Robolectric as Android starts it, with the stand-in
 * servers up, and prints what it started: the launcher activity, then the wallpaper service's engine
 * on a phone-sized surface, visible, drawing for a few seconds. It is no test: surefire runs it only
 * when asked with -Dtest=Start.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class Start {
	@Test
	public void start() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		System.out.println("started application " + app.getPackageName());
		System.out.println("ad server at " + new AdServer().start().pointAt(app, "ad_server_url", "/api/").url());
		TokenServer tokens = new TokenServer(app.getString(R.string.token_client_secret));
		System.out.println("token server at " + tokens.start().pointAt(app, "token_base_url", "").url());
		System.out.println("BI stats server at " + new BiStatsServer(tokens).start().pointAt(app, "bi_stats_base_url", BiStatsServer.PATH).url());
		System.out.println("catalog server at " + new CatalogServer(tokens).start().pointAt(app, "catalog_base_url", CatalogServer.PATH).url());
		System.out.println("scenario content server at " + new ContentServer().start().pointAt(app, "content_base_url", "/").url());
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		// Opens the launcher activity, then each activity of the app that it starts in turn; what
		// the app asks of the system is printed.
		for (Intent next = launch; next != null; next = shadowOf(app).getNextStartedActivity()) {
			if (next.getComponent() != null && app.getPackageName().equals(next.getComponent().getPackageName())) {
				Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup();
				System.out.println("opened activity " + next.getComponent().getClassName());
			} else {
				System.out.println("asked the system for " + next);
			}
		}
		System.out.println("Twitter search server at " + new TwitterSearchServer().start().pointAt(app, "twitter_search_base_url", "").url());
		TestWallpaper wallpaper = TestWallpaper.start(false);
		ScenarioController controller = TestScenarios.controller(wallpaper.renderer);
		Scenario scenario = controller.getScenario();
		System.out.println("wallpaper engine started on a visible 1080x1920 surface: " + wallpaper.renderer.getClass().getName() + " drawing "
				+ wallpaper.renderer.getChildren().size() + " objects; controller " + controller.getClass().getName() + " on scenario " + scenario.getName());
		String playing = null;
		boolean tweet = false;
		for (int i = 0; i < 80; i++) {
			Thread.sleep(50);
			TestWallpaper.idle(50);
			for (String video : new String[] { "test_vid", "test_vid2", "test_vid3", "test_vid4", "test_vid5" }) {
				AbstractLayer layer = scenario.getLayer(video);
				if (((GLPlaneAnimationGraphicEngine) layer.getEngine()).isPlaying() && !video.equals(playing)) {
					System.out.println("  playing video " + (playing = video));
				}
			}
			if (!tweet && !scenario.getLayer("twitter_white_banner").getEngine().isHidden()) {
				tweet = true;
				System.out.println("  Twitter overlay in, with the latest tweet drawn to " + new File(FileUtils.getBitmapFilePath(app, "twitter.png")).getName());
			}
		}
		wallpaper.visible(false);
		wallpaper.destroy();
		System.out.println("wallpaper hidden and its engine destroyed after 4 s");
	}
}
