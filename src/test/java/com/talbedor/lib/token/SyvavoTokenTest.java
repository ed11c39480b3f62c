package com.talbedor.lib.token;

import static org.junit.Assert.*;

import android.content.Context;

import com.quaretec.messi.R;
import com.talbedor.lib.StandInServers;
import com.talbedor.lib.token.utils.Defines;

import java.util.Date;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.springframework.web.client.RestClientException;

@RunWith(RobolectricTestRunner.class)
public class SyvavoTokenTest {
	private Context context;
	private StandInServers servers;

	@Before
	public void setUp() throws Exception {
		context = RuntimeEnvironment.getApplication();
		servers = new StandInServers(context);
		SyvavoToken.init(context);
		SyvavoToken.setClientSecret(context.getString(R.string.token_client_secret));
	}

	@After
	public void tearDown() throws Exception {
		servers.stop();
	}

	private static void fetchedAgo(long ms) throws Exception {
		StandInServers.set(SyvavoToken.class, "tokenTime", new Date(System.currentTimeMillis() - ms));
	}

	@Test
	public void aTokenIsFetchedKeptForItsLifetimeAndFetchedAgainAfter() throws Exception {
		String token = SyvavoToken.getToken();
		assertTrue(servers.tokens.accepts(token, context.getPackageName()));
		assertEquals(1, servers.tokens.issued.get());

		fetchedAgo(Defines.TOKEN_LIFETIME_MS - 60000);
		assertEquals(token, SyvavoToken.getToken());
		assertEquals(1, servers.tokens.issued.get());

		fetchedAgo(Defines.TOKEN_LIFETIME_MS + 1000);
		assertTrue(servers.tokens.accepts(SyvavoToken.getToken(), context.getPackageName()));
		assertEquals(2, servers.tokens.issued.get());
	}

	@Test
	public void aWrongSecretIsRefused() throws Exception {
		SyvavoToken.setClientSecret("not the secret");
		try {
			SyvavoToken.fetchToken();
			fail("a token for a wrong signature");
		} catch (RestClientException e) {
			assertTrue(e.getMessage(), e.getMessage().contains("REST ERROR : Bad application signature"));
		}
		assertEquals(0, servers.tokens.issued.get());
	}
}
