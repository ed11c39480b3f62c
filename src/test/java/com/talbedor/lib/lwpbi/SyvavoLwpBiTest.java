package com.talbedor.lib.lwpbi;

import static org.junit.Assert.*;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.talbedor.lib.StandInServers;
import com.talbedor.lib.bi.SyvavoBI;
import com.talbedor.lib.lwpbi.utils.Funcs;

import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SyvavoLwpBiTest {

	@Test
	public void afterInitializeAReferrerSourceReachesTheStatsServer() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		StandInServers servers = new StandInServers(context);
		try {
			SyvavoLwpBi.initialize(context);
			SyvavoBI.start(context, 1); // send each second, not each minute
			// what the install-referrer receiver logs for utm_source
			SyvavoBI.logEvent(context, "utm_source", "newsletter");
			assertTrue(StandInServers.within10s(() -> servers.stats.events.size() == 1));
			JsonObject event = servers.stats.events.get(0);
			assertEquals("utm_source", event.get("action").getAsString());
			assertEquals("newsletter", event.get("option").getAsString());
		} finally {
			servers.stop();
		}
	}

	@Test
	public void datesAreWrittenAndReadAsMilliseconds() {
		Gson gson = Funcs.getGson();
		assertEquals("1700000000123", gson.toJson(new Date(1700000000123L)));
		assertEquals(new Date(1700000000123L), gson.fromJson("1700000000123", Date.class));
	}
}
