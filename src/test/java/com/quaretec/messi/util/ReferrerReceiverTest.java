package com.quaretec.messi.util;

import static org.junit.Assert.*;

import android.content.Intent;

import com.syvavo.ads.AdsTestBase;
import com.talbedor.lib.StandInServers;

import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

public class ReferrerReceiverTest extends AdsTestBase {
	@Test
	public void anInstallReferrerIsStoredForwardedToAnalyticsAndTrackedAsACampaign() throws Exception {
		StandInServers bi = new StandInServers(app);
		try {
			// to each receiver of the manifest; the last part has no '='
			app.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER").setPackage(app.getPackageName())
					.putExtra("referrer", "utm_source%3Dforum%26utm_campaign%3Dspring%26promo"));
			drain();
			String campaign = server.await("trackCampaign");
			assertTrue(campaign, campaign.contains("type=4") && campaign.contains("source=forum") && campaign.contains("campaign=spring"));
			assertTrue(ShadowLog.getLogsForTag("Analytics").stream().anyMatch(log -> log.msg.equals("referrer utm_source%3Dforum%26utm_campaign%3Dspring%26promo")));
			assertEquals("utm_source=forum&utm_campaign=spring&promo", app.getSharedPreferences("ReferralParamsFile", 0).getString("referrer", null));
			Map stored = ReferrerReceiver.getStoredReferrerParams(app);
			assertEquals(2, stored.size());
			assertEquals("forum", stored.get("utm_source"));
			assertEquals("spring", stored.get("utm_campaign"));
		} finally {
			bi.stop();
		}
	}
}
