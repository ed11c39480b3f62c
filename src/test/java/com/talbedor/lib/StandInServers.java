package com.talbedor.lib;

import android.content.Context;

import com.quaretec.messi.R;
import com.talbedor.lib.bi.SyvavoBI;
import com.talbedor.lib.bi.db.CampaignDbAdaper;
import com.talbedor.lib.bi.db.EventDbAdaper;
import com.talbedor.lib.token.SyvavoToken;

import java.lang.reflect.Field;
import java.util.concurrent.ScheduledExecutorService;

import stubserver.BiStatsServer;
import stubserver.CatalogServer;
import stubserver.TokenServer;

/**
 * Test helper: the token, BI stats and catalog stand-ins, with the settings pointed at them, and
 * the libraries' once-only state cleared as in a new process (Robolectric keeps static fields
 * from one test to the next).
 */
public class StandInServers {
	public final TokenServer tokens;
	public final BiStatsServer stats;
	public final CatalogServer catalog;

	public StandInServers(Context context) throws Exception {
		reset();
		tokens = new TokenServer(context.getString(R.string.token_client_secret));
		stats = new BiStatsServer(tokens);
		catalog = new CatalogServer(tokens);
		tokens.start().pointAt(context, "token_base_url", "");
		stats.start().pointAt(context, "bi_stats_base_url", BiStatsServer.PATH);
		catalog.start().pointAt(context, "catalog_base_url", CatalogServer.PATH);
	}

	public void stop() throws Exception {
		reset();
		tokens.stop();
		stats.stop();
		catalog.stop();
	}

	private static void reset() throws Exception {
		com.talbedor.lib.bi.utils.Defines.debugEnabled = null;
		com.talbedor.lib.lwpbi.utils.Defines.debugEnabled = null;
		com.talbedor.lib.products.utils.Defines.DEBUG_ENABLED = null;
		ScheduledExecutorService sender = (ScheduledExecutorService) set(SyvavoBI.class, "s", null);
		if (sender != null) {
			sender.shutdownNow();
			sender.awaitTermination(10, java.util.concurrent.TimeUnit.SECONDS);
		}
		set(EventDbAdaper.class, "instance", null);
		set(CampaignDbAdaper.class, "instance", null);
		set(SyvavoToken.class, "token", null);
		set(SyvavoToken.class, "tokenTime", null);
	}

	/** Sets a static field and answers its former value. */
	public static Object set(Class<?> owner, String name, Object value) throws Exception {
		Field field = owner.getDeclaredField(name);
		field.setAccessible(true);
		Object former = field.get(null);
		field.set(null, value);
		return former;
	}

	/** Waits up to 10 s for a condition that another thread makes true. */
	public static boolean within10s(java.util.function.BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
			Thread.sleep(100);
		}
		return condition.getAsBoolean();
	}
}
