package valrarix._syvavo.datafeed;

import static org.junit.Assert.*;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.BillboardServer;
import unnamed.SignedUriFactory;
import valrarix._datafeed.DataFeedService;

/**
 * A feed's credentials against the billboard server stand-in: the team's daily key signs the
 * token request, and the token is fetched again only when it is old or forced.
 */
@RunWith(RobolectricTestRunner.class)
public class CredentialsTest {
	@Test
	public void theDailyKeySignsTheTokenWhichIsFetchedAgainOnlyWhenOldOrForced() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Robolectric.setupService(DataFeedService.class);
		BillboardServer server = new BillboardServer("secret");
		server.start().pointAt(app, "billboard_server_url", BillboardServer.PATH);

		Credentials credentials = new Credentials("argentina", "secret", 3600000, new SignedUriFactory());
		credentials.refresh(false);
		assertEquals(BillboardServer.key("argentinasecret"), credentials.getLastKey());
		String token = credentials.getToken();
		assertFalse(Credentials.isCredentialsError(token));
		credentials.refresh(false);
		assertEquals(token, credentials.getToken());
		credentials.refresh(true);
		assertNotEquals(token, credentials.getToken());
		assertEquals(2, server.received.size());

		Credentials old = new Credentials("argentina", "secret", 0, new SignedUriFactory());
		old.refresh(false);
		old.refresh(false);
		assertEquals(4, server.received.size());

		Credentials unsigned = new Credentials("argentina", 3600000, new SignedUriFactory());
		unsigned.refresh(false);
		assertNull(unsigned.getLastKey());
		assertTrue(Credentials.isCredentialsError(unsigned.getToken()));
		server.stop();
	}

	@Test
	public void credentialErrorsAreKnownByTheirWords() {
		for (String error : new String[] { "token_expired", " Token Expired\n", "INVALID_CREDENTIALS", "invalid credentials!" }) {
			assertTrue(error, Credentials.isCredentialsError(error));
		}
		for (String other : new String[] { null, "expired", "d0c7e1a2-token", "your token has expired, ask again" }) {
			assertFalse(other, Credentials.isCredentialsError(other));
		}
	}
}
