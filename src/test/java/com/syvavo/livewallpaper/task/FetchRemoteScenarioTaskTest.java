package com.syvavo.livewallpaper.task;

import static org.junit.Assert.*;

import android.content.Context;

import com.syvavo.livewallpaper.db.HomeAppDB;
import com.syvavo.livewallpaper.scenario.Scenario;
import com.syvavo.livewallpaper.scenario.ScenarioBuilder;
import com.syvavo.livewallpaper.scenario.ScenarioController;
import com.syvavo.livewallpaper.scenario.TestScenarios;
import com.syvavo.livewallpaper.utils.FileUtils;

import java.lang.reflect.Field;
import java.util.Calendar;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.ContentServer;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class FetchRemoteScenarioTaskTest {
	private ContentServer server;

	/** A controller that counts what the fetch tells it. */
	public static class FetchingController extends ScenarioController {
		int fetched;
		int failed;

		public FetchingController(Context context, String scenario, boolean passive) {
			super(context, scenario, passive);
		}

		@Override
		public void onScenarioFetched() {
			fetched++;
		}

		@Override
		public void onScenarioFetchFailed() {
			failed++;
		}
	}

	@Before
	public void startServer() {
		server = new ContentServer();
		server.start().pointAt(RuntimeEnvironment.getApplication(), "content_base_url", "/");
	}

	@After
	public void stopServer() {
		server.stop();
	}

	@Test
	public void theDailyFetchStoresTheScenarioItsLayersAndFilesForTheNextLoad() throws Exception {
		TestScenarios t = new TestScenarios().raw("scenario_wallpaper", "{'name': 'scenario_wallpaper', 'version': 1, 'layers': [{'name': 'sky'}]}");
		FetchingController controller = new FetchingController(t.context, "scenario_wallpaper", false);
		// the wallpaper's first showing schedules the fetch for tomorrow night
		controller.onVisibilityChanged(true);
		Field field = ScenarioController.class.getDeclaredField("fetchTask");
		field.setAccessible(true);
		FetchRemoteScenarioTask daily = (FetchRemoteScenarioTask) field.get(controller);
		long wait = daily.getStartTime() + daily.getDuration() - Calendar.getInstance().getTimeInMillis();
		assertTrue(wait > 0 && wait <= 2 * 24 * 3600 * 1000L);

		// as the controller's executor runs it: no episode is stored, and episode -1 of
		// scenario_wallpaper (version 1, as the app's) is asked for, is unknown, so episode 2 comes
		daily.run();
		assertEquals("-1", StubServer.params(server.requests.get(0).split("\\?")[1]).get("episode"));
		assertEquals(1, controller.fetched);
		assertEquals(2, HomeAppDB.getLastEpisode(t.context));
		for (String file : new String[] { "scenario/scenario_wallpaper.json", "layer/pitch.json", "bitmap/ball_skin.png", "bitmap/grass.png", "obj/ball_obj", "obj/ball_mtl" }) {
			assertTrue(file, FileUtils.fileExists(t.context, file));
		}
		Scenario next = ScenarioBuilder.instance.loadScenario(t.context, "scenario_wallpaper");
		assertNotNull(next.getLayer("ball"));
		assertNotNull(next.getLayer("pitch"));
		assertNull(next.getLayer("sky"));

		// one layer more for the running scenario
		assertNull(controller.getScenario().getLayer("pitch"));
		new FetchRemoteLayerTask(controller, "pitch", 0, 0).run();
		assertNotNull(controller.getScenario().getLayer("pitch"));

		// a layer handed over by NFC, with its bitmap from the content server
		new NfcTransferLayerTask(t.context, TestScenarios.json("{'name': 'tree', 'textures': [{'name': 'leaves', 'bitmaps': ['leaf']}]}")).run();
		assertTrue(FileUtils.fileExists(t.context, "layer/tree.json"));
		assertTrue(FileUtils.fileExists(t.context, "bitmap/leaf.png"));
	}

	@Test
	public void anUnknownScenarioFallsBackToTheNextEpisodeAndAMissingEpisodeFails() throws Exception {
		TestScenarios t = new TestScenarios().raw("garden", "{'name': 'garden'}").file("bitmap/old.png", "x");
		HomeAppDB db = new HomeAppDB(t.context).open();
		db.setLastEpisode(2);
		db.close();
		FetchingController controller = new FetchingController(t.context, "garden", false);
		new FetchRemoteScenarioTask(controller).run();
		assertEquals(2, server.requests.size());
		Map<String, String> fallback = StubServer.params(server.requests.get(1).split("\\?")[1]);
		assertEquals("scenario_wallpaper", fallback.get("scenario"));
		assertEquals("3", fallback.get("episode"));
		// there is no episode 3: the fetch failed, and what was downloaded before is dropped
		assertEquals(0, controller.fetched);
		assertEquals(1, controller.failed);
		assertFalse(FileUtils.fileExists(t.context, "bitmap/old.png"));
		assertEquals(2, HomeAppDB.getLastEpisode(t.context));
	}
}
