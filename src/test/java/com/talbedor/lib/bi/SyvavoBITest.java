package com.talbedor.lib.bi;

import static org.junit.Assert.*;

import android.content.Context;

import com.google.gson.JsonObject;
import com.quaretec.messi.R;
import com.talbedor.lib.StandInServers;
import com.talbedor.lib.identification.SyvavoIdentification;
import com.talbedor.lib.token.SyvavoToken;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SyvavoBITest {
	private Context context;
	private StandInServers servers;

	@Before
	public void setUp() throws Exception {
		context = RuntimeEnvironment.getApplication();
		servers = new StandInServers(context);
		SyvavoBI.start(context, 1);
		SyvavoToken.setClientSecret(context.getString(R.string.token_client_secret));
	}

	@After
	public void tearDown() throws Exception {
		servers.stop();
	}

	@Test
	public void loggedEventsAndCampaignsAreSentWithATokenThenDeleted() throws Exception {
		SyvavoBI.logEvent(context, "open", "settings", "{\"from\":\"widget\"}");
		SyvavoBI.logCampaign(context, 2, "spring", "banner");
		assertEquals(1, EventInfos.readAll(context).length);
		assertEquals(1, CampaignInfos.readAll(context).length);

		assertTrue(StandInServers.within10s(() -> servers.stats.events.size() == 1 && servers.stats.campaigns.size() == 1));
		JsonObject event = servers.stats.events.get(0);
		assertEquals("open", event.get("action").getAsString());
		assertEquals("settings", event.get("option").getAsString());
		assertEquals("{\"from\":\"widget\"}", event.get("params").getAsString());
		assertEquals(SyvavoIdentification.getIdentifier(), event.get("userKey").getAsString());
		assertEquals(System.currentTimeMillis() / 1000, event.get("creationDate").getAsLong(), 30);
		JsonObject campaign = servers.stats.campaigns.get(0);
		assertEquals(2, campaign.get("stepId").getAsInt());
		assertEquals("spring", campaign.get("campaign").getAsString());
		assertEquals("banner", campaign.get("custom").getAsString());
		assertTrue(StandInServers.within10s(() -> EventInfos.readAll(context) == null && CampaignInfos.readAll(context) == null));
	}

	@Test
	public void refusedRowsAreKeptAndSentLater() throws Exception {
		// a token that the server does not know is refused with an error status
		StandInServers.set(SyvavoToken.class, "token", "0-forged");
		StandInServers.set(SyvavoToken.class, "tokenTime", new java.util.Date());
		SyvavoBI.logEvent(context, "open");
		assertTrue(StandInServers.within10s(() -> servers.stats.requests.get() >= 2));
		assertEquals("open", EventInfos.readAll(context)[0].getAction());
		assertTrue(servers.stats.events.isEmpty());

		StandInServers.set(SyvavoToken.class, "token", null);
		assertTrue(StandInServers.within10s(() -> EventInfos.readAll(context) == null));
		assertEquals("open", servers.stats.events.get(0).get("action").getAsString());

		// the server answers "false" to an event with no action
		int before = servers.stats.requests.get();
		SyvavoBI.logEvent(context, null, "no action");
		assertTrue(StandInServers.within10s(() -> servers.stats.requests.get() >= before + 2));
		assertEquals("no action", EventInfos.readAll(context)[0].getOption());
		assertEquals(1, servers.stats.events.size());
	}

	@Test
	public void theProfileInThePreferencesIsPosted() throws Exception {
		android.preference.PreferenceManager.getDefaultSharedPreferences(context).edit()
				.putString("firstname", "Ada").putString("email", "ada@example.com").putInt("sex", 2)
				.putLong("birthday", 86400000L).commit();
		UserInfos user = UserInfos.loadFromPreferences(context);
		assertEquals("Ada", user.getFirstName());
		assertEquals(UserInfos.SEX.FEMALE, user.getSex());
		user.setLastName("Lovelace");
		user.sendToServer(context);

		JsonObject posted = servers.stats.users.get(0);
		assertEquals("Ada", posted.get("firstName").getAsString());
		assertEquals("Lovelace", posted.get("lastName").getAsString());
		assertEquals("ada@example.com", posted.get("email").getAsString());
		assertEquals("FEMALE", posted.get("sex").getAsString());
		assertEquals(SyvavoIdentification.getIdentifier(), posted.get("userKey").getAsString());
		assertTrue(posted.has("birthday"));
		assertEquals("Lovelace", UserInfos.loadFromPreferences(context).getLastName());
	}
}
