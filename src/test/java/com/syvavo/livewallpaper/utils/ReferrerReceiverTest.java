package com.syvavo.livewallpaper.utils;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import com.google.gson.JsonObject;
import com.talbedor.lib.StandInServers;
import com.talbedor.lib.bi.SyvavoBI;
import com.talbedor.lib.lwpbi.SyvavoLwpBi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ReferrerReceiverTest {
	@Test
	public void theReferrerIsStoredAndItsSourceReachesTheStatsServer() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		StandInServers servers = new StandInServers(context);
		try {
			SyvavoLwpBi.initialize(context);
			SyvavoBI.start(context, 1); // send each second, not each minute
			// the last part has no '='
			context.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER").setClassName(context, ReferrerReceiver.class.getName())
					.putExtra("referrer", "utm_source%3Dnewsletter%26utm_medium%3Demail%26promo"));
			shadowOf(Looper.getMainLooper()).idle();
			SharedPreferences stored = context.getSharedPreferences("ReferralParamsFile", 0);
			assertEquals("utm_source=newsletter&utm_medium=email&promo", stored.getString("referrer", null));
			assertEquals("email", stored.getString("utm_medium", null));
			assertTrue(StandInServers.within10s(() -> servers.stats.events.size() == 1));
			JsonObject event = servers.stats.events.get(0);
			assertEquals("utm_source", event.get("action").getAsString());
			assertEquals("newsletter", event.get("option").getAsString());
		} finally {
			servers.stop();
		}
	}
}
