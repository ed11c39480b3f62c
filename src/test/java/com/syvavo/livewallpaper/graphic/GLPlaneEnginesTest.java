package com.syvavo.livewallpaper.graphic;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.util.DisplayMetrics;

import com.syvavo.livewallpaper.interaction.State;
import com.syvavo.livewallpaper.materials.PanningTextureMaterial;
import com.syvavo.livewallpaper.materials.PlaneSpriteAnimationMaterial;
import com.syvavo.livewallpaper.scenario.AbstractLayer;
import com.syvavo.livewallpaper.scenario.GLGenericRenderer;
import com.syvavo.livewallpaper.scenario.GraphicEngine;
import com.syvavo.livewallpaper.scenario.TestScenarios;
import com.syvavo.livewallpaper.tween.GraphicEngineTweenAccessor;

import aurelienribon.tweenengine.Tween;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import rajawali.BaseObject3D;
import stubserver.WeatherServer;
import unnamed.BroadcastSender;

/** The plane engines, each a layer of a scenario run by a ScenarioController. Bitmaps differ in size. */
@RunWith(RobolectricTestRunner.class)
public class GLPlaneEnginesTest {
	static final String PKG = "com.syvavo.livewallpaper.graphic.";

	static AbstractLayer layer(GLGenericRenderer renderer, String name) {
		return TestScenarios.controller(renderer).getScenario().getLayer(name);
	}

	static GraphicEngine engine(GLGenericRenderer renderer, String name) {
		return layer(renderer, name).getEngine();
	}

	static int textureWidth(GraphicEngine engine) {
		return TestScenarios.texture(engine.getObject()).getWidth();
	}

	@Test
	public void aPlaneLiesWhereItsConfigSaysAndShowsHidesAndFades() throws Exception {
		TestScenarios t = new TestScenarios().bitmap("blue", 2, 2).bitmap("red", 3, 3);
		GLGenericRenderer r = t.startLayers("{'name': 'logo', 'engine': '" + PKG + "GLPlaneGraphicEngine', 'width': 100, 'height': 50,"
				+ " 'position': [60, 40, 20], 'textures': [{'name': 'logo', 'bitmaps': ['blue', 'red']}]}");
		try {
			GLPlaneGraphicEngine logo = (GLPlaneGraphicEngine) engine(r, "logo");
			BaseObject3D plane = logo.getObject();
			DisplayMetrics screen = t.context.getResources().getDisplayMetrics();
			// scene units per pixel at depth 20, for a 60° field of view
			float unit = (float) (2 * 20 * Math.tan(Math.toRadians(30)) / screen.heightPixels);
			assertEquals(100 * unit, logo.getWidth(), 1e-4);
			assertEquals(50 * unit, logo.getHeight(), 1e-4);
			assertEquals((60 - screen.widthPixels / 2f) * unit, plane.i(), 1e-4);
			assertEquals((screen.heightPixels / 2f - 40) * unit, plane.j(), 1e-4);
			assertEquals(20, plane.k(), 0);
			assertTrue(r.getChildren().contains(plane));
			assertEquals(2, textureWidth(logo));

			// another frame of the set shows once it is marked changed
			logo.setFrame(1);
			t.frames(r, 1, 0.1f);
			assertEquals(2, textureWidth(logo));
			logo.setFrameChanged(true);
			t.frames(r, 1, 0.1f);
			assertEquals(3, textureWidth(logo));
			assertEquals(1, plane.G().o().size());

			Tween.to(logo, GraphicEngineTweenAccessor.ENGINE_ALPHA, 1).target(0.25f).start(TestScenarios.controller(r).getTweenManager());
			t.frames(r, 3, 0.5f);
			assertEquals(0.25f, logo.getAlpha(), 1e-4);

			logo.setHidden(true);
			assertFalse(r.getChildren().contains(plane));
			logo.setHidden(false);
			assertTrue(r.getChildren().contains(plane));

			plane.d(5);
			logo.resetPosition();
			assertEquals((60 - screen.widthPixels / 2f) * unit, plane.i(), 1e-4);
		} finally {
			r.destroy();
		}
	}

	@Test
	public void aVideoPlanePlaysItsFramesAtItsRateLoopsPausesAndReportsItsEnd() throws Exception {
		TestScenarios t = new TestScenarios().bitmap("f0", 1, 1).bitmap("f1", 2, 2).bitmap("f2", 3, 3);
		GLGenericRenderer r = t.startLayers("{'name': 'video', 'engine': '" + PKG + "GLPlaneAnimationGraphicEngine', 'animationRate': 0.1,"
				+ " 'endState': {'state': 'playing', 'event': 'done', 'next_state': 'idle'},"
				+ " 'textures': [{'name': 'frames', 'bitmaps': ['f0', 'f1', 'f2']}]}");
		try {
			GLPlaneAnimationGraphicEngine video = (GLPlaneAnimationGraphicEngine) engine(r, "video");
			AbstractLayer layer = layer(r, "video");
			video.play(2);
			t.frames(r, 1, 0.05f);
			assertEquals(1, textureWidth(video));
			t.frames(r, 1, 0.06f);
			assertEquals(1, video.getFrameIndex());
			assertEquals(2, textureWidth(video));

			video.setPaused(true);
			t.frames(r, 3, 0.1f);
			assertEquals(1, video.getFrameIndex());
			video.setPaused(false);

			// 2, then the second loop 0, 1, 2, then the end
			int[] widths = { 3, 1, 2, 3 };
			for (int width : widths) {
				assertNull(layer.updateState(t.context, r, 1080, 1920, 0.1f));
				assertEquals(width, textureWidth(video));
			}
			State end = layer.updateState(t.context, r, 1080, 1920, 0.1f);
			assertEquals("playing", end.state);
			assertEquals("done", end.event);
			assertEquals("idle", end.nextState);
			assertEquals("video", end.layer);
			assertFalse(video.isPlaying());
			assertEquals(3, textureWidth(video));

			// the end stopped the engine too: it plays again once active
			video.setActive(true);
			video.play(0, true, 2);
			t.frames(r, 10, 0.1f);
			assertTrue(video.isPlaying());
			assertEquals(0, video.getFrameIndex());
			video.stop();
			assertFalse(video.isPlaying());
		} finally {
			r.destroy();
		}
	}

	@Test
	public void aPanningTextureMovesAtItsSpeedAndWraps() throws Exception {
		TestScenarios t = new TestScenarios().bitmap("sky");
		GLGenericRenderer r = t.startLayers("{'name': 'clouds', 'engine': '" + PKG + "GLPanningTexturePlaneGraphicEngine',"
				+ " 'texPanSpeedX': 0.5, 'texPanSpeedY': 0.25, 'textures': [{'name': 'sky', 'bitmaps': ['sky']}]}");
		try {
			GLPanningTexturePlaneGraphicEngine clouds = (GLPanningTexturePlaneGraphicEngine) engine(r, "clouds");
			assertTrue(clouds.getObject().G() instanceof PanningTextureMaterial);
			assertEquals(4, textureWidth(clouds));
			t.frames(r, 1, 0.5f);
			assertEquals(0.25f, clouds.getOffsetX(), 1e-6);
			assertEquals(0.125f, clouds.getOffsetY(), 1e-6);
			t.frames(r, 3, 0.5f);
			assertEquals(0, clouds.getOffsetX(), 1e-6);
			assertEquals(0.5f, clouds.getOffsetY(), 1e-6);
		} finally {
			r.destroy();
		}
	}

	@Test
	public void aSpriteSheetPlaneStepsThroughItsRowsAndColumns() throws Exception {
		TestScenarios t = new TestScenarios().bitmap("flags", 6, 4);
		GLGenericRenderer r = t.startLayers("{'name': 'flag', 'engine': '" + PKG + "GLPlaneSpriteAnimationGraphicEngine',"
				+ " 'numRows': 2, 'numCols': 3, 'animationRate': 0.1, 'textures': [{'name': 'flags', 'bitmaps': ['flags']}]}");
		try {
			GLPlaneSpriteAnimationGraphicEngine flag = (GLPlaneSpriteAnimationGraphicEngine) engine(r, "flag");
			t.frames(r, 1, 0.1f);
			assertTrue(flag.getObject().G() instanceof PlaneSpriteAnimationMaterial);
			assertEquals(6, textureWidth(flag));
			assertEquals(0, flag.frameIndex);
			t.frames(r, 5, 0.1f);
			assertEquals(5, flag.frameIndex);
			t.frames(r, 1, 0.1f);
			assertEquals(0, flag.frameIndex);
		} finally {
			r.destroy();
		}
	}

	@Test
	public void theWeatherPlaneShowsTheImageSetOfTheSavedCitysWeather() throws Exception {
		WeatherServer server = new WeatherServer();
		server.start();
		TestScenarios t = new TestScenarios().bitmap("sunny", 2, 2).bitmap("rainy", 3, 3);
		server.pointAt(t.context, "weather_base_url", "/weather");
		SharedPreferences settings = t.context.getSharedPreferences("livegarden_settings", Context.MODE_PRIVATE);
		settings.edit().putString("city", "Atlantis").commit();
		GLGenericRenderer r = t.startLayers("{'name': 'weather', 'engine': '" + PKG + "GLWeatherGraphicEngine',"
				+ " 'textures': [{'name': 'sun', 'bitmaps': ['sunny']}, {'name': 'rain', 'bitmaps': ['rainy']}]}");
		try {
			GLWeatherGraphicEngine weather = (GLWeatherGraphicEngine) engine(r, "weather");
			for (int i = 0; i < 250 && weather.weather == null; i++) Thread.sleep(20);
			t.frames(r, 1, 0.02f);
			// a city the server does not know has the sun
			assertNull(weather.weather.getCondition());
			assertEquals("sun", weather.getBitmapSet().getName());
			assertEquals(2, textureWidth(weather));

			// a new city in the settings is read at once
			settings.edit().putString("city", "madrid").commit();
			BroadcastSender.getInstance(t.context).sendBroadcast(new Intent("com.homeapp.event.preferences"));
			for (int i = 0; i < 250 && textureWidth(weather) != 3; i++) {
				Thread.sleep(20);
				shadowOf(Looper.getMainLooper()).idle();
				t.frames(r, 1, 0.02f);
			}
			assertEquals("rain", weather.getBitmapSet().getName());
			assertEquals(3, textureWidth(weather));
		} finally {
			r.destroy();
			server.stop();
		}
	}
}
