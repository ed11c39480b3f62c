package com.quaretec.messi.graphic;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.BitmapFactory;
import android.os.Looper;

import com.syvavo.livewallpaper.interaction.State;
import com.syvavo.livewallpaper.scenario.AbstractLayer;
import com.syvavo.livewallpaper.scenario.GLGenericRenderer;
import com.syvavo.livewallpaper.scenario.TestScenarios;
import com.syvavo.livewallpaper.utils.FileUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

/** The app's two engines, each a layer of a scenario run by a ScenarioController. */
@RunWith(RobolectricTestRunner.class)
public class AppEnginesTest {
	static int textureWidth(AbstractLayer layer) {
		return TestScenarios.texture(layer.getEngine().getObject()).getWidth();
	}

	@Test
	public void aCustomAnimationPlaysForthAndBackAndReportsItsEnd() throws Exception {
		TestScenarios t = new TestScenarios().bitmap("f0", 1, 1).bitmap("f1", 2, 2).bitmap("f2", 3, 3);
		GLGenericRenderer r = t.startLayers("{'name': 'clip', 'engine': 'com.quaretec.messi.graphic.CustomAnimation',"
				+ " 'animationRate': 0.1, 'pingPong': true, 'textures': [{'name': 'frames', 'bitmaps': ['f0', 'f1', 'f2']}]}");
		try {
			AbstractLayer layer = TestScenarios.controller(r).getScenario().getLayer("clip");
			CustomAnimation clip = (CustomAnimation) layer.getEngine();
			clip.play(1);
			// frames 1, 2, then back 2, 1, 0
			int[] widths = { 2, 3, 3, 2, 1 };
			for (int width : widths) {
				assertNull(layer.updateState(t.context, r, 1080, 1920, 0.1f));
				assertEquals(width, textureWidth(layer));
			}
			clip.setPaused(true);
			assertNull(layer.updateState(t.context, r, 1080, 1920, 0.1f));
			assertTrue(clip.isPlaying());
			clip.setPaused(false);
			State end = layer.updateState(t.context, r, 1080, 1920, 0.1f);
			assertEquals("end", end.event);
			assertEquals("clip", end.layer);
			assertFalse(clip.isPlaying());
		} finally {
			r.destroy();
		}
	}

	@Test
	public void theTwitterPlaneShowsThePictureOfTheLatestTweet() throws Exception {
		StubServer feed = new StubServer() {
			{
				handle("/search", exchange -> reply(exchange, 200, "application/json", "{\"results\": [{\"text\": \"Goal!\"}]}"));
			}
		}.start();
		TestScenarios t = new TestScenarios().bitmap("blank", 2, 2);
		GLGenericRenderer r = t.startLayers("{'name': 'twitter_text', 'engine': 'com.quaretec.messi.graphic.TwitterTextPlaneGraphicEngine',"
				+ " 'twitterFeedLink': '" + feed.url() + "/search', 'twitterFeedName': 'club', 'textImageWidth': 200,"
				+ " 'textImageHeight': 50, 'textures': [{'name': 'text', 'bitmaps': ['blank']}]}");
		try {
			AbstractLayer layer = TestScenarios.controller(r).getScenario().getLayer("twitter_text");
			TwitterTextPlaneGraphicEngine text = (TwitterTextPlaneGraphicEngine) layer.getEngine();
			assertEquals(2, textureWidth(layer));
			for (int i = 0; i < 250 && !text.getTextRendered(); i++) {
				Thread.sleep(20);
				shadowOf(Looper.getMainLooper()).idle();
				t.frames(r, 1, 0.02f);
			}
			assertTrue(text.getTextRendered());
			assertEquals(200, BitmapFactory.decodeFile(FileUtils.getBitmapFilePath(t.context, "twitter.png")).getWidth());
			t.frames(r, 1, 0.02f);
			assertEquals(200, textureWidth(layer));
		} finally {
			r.destroy();
			feed.stop();
		}
	}
}
