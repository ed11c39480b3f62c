package valrarix._syvavo.datafeed;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.os.Looper;

import android.util.Xml;

import java.io.StringReader;
import java.util.List;
import java.util.stream.Collectors;

import javax.xml.parsers.SAXParserFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import org.xml.sax.ContentHandler;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

import stubserver.BillboardServer;
import valrarix._datafeed.DataFeedService;
import valrarix._syvavo.BillboardImageManager;
import valrarix._syvavo.data.BillboardImage;

/**
 * The billboard feed as an app runs it: a BillboardImageManager binds the feed service, which
 * fetches the team's token, zones and pictures from the billboard server stand-in and saves them;
 * the pictures come back to the manager, and a tap on one opens Gmail or the messaging app.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = BillboardFeedTest.SaxXml.class)
public class BillboardFeedTest {
	/** Android's Xml.parse, whose parser is native, read by the JDK's SAX parser. */
	@Implements(Xml.class)
	public static class SaxXml {
		@Implementation
		protected static void parse(String xml, ContentHandler handler) throws Exception {
			SAXParserFactory factory = SAXParserFactory.newDefaultInstance();
			factory.setNamespaceAware(true);
			XMLReader reader = factory.newSAXParser().getXMLReader();
			reader.setContentHandler(handler);
			reader.parse(new InputSource(new StringReader(xml)));
		}
	}

	final Application app = RuntimeEnvironment.getApplication();
	/** Fetches run when the test says, as they would on their own thread once the service lets go. */
	final PausedExecutorService fetches = new PausedExecutorService();
	BillboardServer server;

	@Before
	public void startFeeds() throws Exception {
		server = new BillboardServer(app.getString(app.getResources().getIdentifier("billboard_secret", "string", app.getPackageName())));
		server.start().pointAt(app, "billboard_server_url", BillboardServer.PATH);
		ShadowPausedAsyncTask.overrideExecutor(fetches);
		DataFeedService.getActiveRetrievers().clear();
		DataFeedService feeds = Robolectric.setupService(DataFeedService.class);
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, DataFeedService.class), feeds.onBind(null));
	}

	@After
	public void stopServer() {
		server.stop();
	}

	List start(String team) {
		BillboardImageManager manager = new BillboardImageManager(app, team);
		manager.start();
		do {
			shadowOf(Looper.getMainLooper()).idle();
		} while (fetches.runAll() > 0);
		return manager.getImages();
	}

	/** The paths that the server was asked for, the token's as "auth". */
	String paths() {
		return server.received.stream().map(r -> r.startsWith("?") ? "auth" : r.substring(0, r.indexOf('?'))).collect(Collectors.toList()).toString();
	}

	@Test
	public void theTeamsPicturesAreFetchedSavedAndHandedOnAndATapOpensGmailOrMessaging() {
		List images = start("argentina");
		assertEquals("?api_key=argentina&sig=" + BillboardServer.key("argentina" + "billboard-client-secret"), server.received.get(0));
		assertEquals("[auth, /zones, /zones/1, /zones/2, /img/75aadb.png, /img/2e9e4f.png]", paths());
		assertEquals(2, images.size());
		BillboardImage gmail = (BillboardImage) images.get(0), sms = (BillboardImage) images.get(1);
		assertEquals("argentina-Left-75aadb.png Left mailto:fans@example.com", gmail.getFilename() + " " + gmail.getType() + " " + gmail.getUri());
		assertEquals("argentina-Bottom-2e9e4f.png Bottom", sms.getFilename() + " " + sms.getType());
		assertTrue(app.getFileStreamPath(gmail.getFilename()).length() > 0);

		assertFalse(gmail.performAction(app));
		PackageInfo gm = new PackageInfo();
		gm.packageName = "com.google.android.gm";
		shadowOf(app.getPackageManager()).installPackage(gm);
		ComponentName inbox = new ComponentName("com.google.android.gm", "com.google.android.gm.Inbox");
		shadowOf(app.getPackageManager()).addActivityIfNotPresent(inbox);
		IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
		launcher.addCategory(Intent.CATEGORY_LAUNCHER);
		shadowOf(app.getPackageManager()).addIntentFilterForActivity(inbox, launcher);
		assertTrue(gmail.performAction(app));
		assertEquals(inbox, shadowOf(app).getNextStartedActivity().getComponent());
		assertTrue(sms.performAction(app));
		assertEquals("vnd.android-dir/mms-sms", shadowOf(app).getNextStartedActivity().getType());
	}

	@Test
	public void aRejectedTokenIsFetchedAgainOnTheNextFetch() {
		start("barcelona");
		BillboardImageDataRetriever retriever = (BillboardImageDataRetriever) DataFeedService.getActiveRetrievers().get(0);
		server.expireTokens();
		server.received.clear();
		assertNull(retriever.fetchData());
		assertEquals(2, retriever.fetchData().split("downloaded=\"true\"").length - 1);
		assertEquals("[/zones, auth, /zones, /zones/1, /zones/2]", paths());
	}
}
