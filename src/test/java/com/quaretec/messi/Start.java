package com.quaretec.messi;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.AdServer;
import stubserver.BiStatsServer;
import stubserver.CatalogServer;
import stubserver.ContentServer;
import stubserver.TokenServer;

/**
 * The start command (README): runs the app in Robolectric as Android starts it, with the stand-in
 * servers up, and prints what it started. It is no test: surefire runs it only when asked with -Dtest=Start.
 */
@RunWith(RobolectricTestRunner.class)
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
	}
}
