package com.syvavo.livewallpaper.scenario;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import com.syvavo.livewallpaper.graphic.GLGenericSettingRenderer;
import com.syvavo.livewallpaper.tween.GraphicEngineTweenAccessor;

import aurelienribon.tweenengine.Tween;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.SensorEventBuilder;

@RunWith(RobolectricTestRunner.class)
public class ScenarioControllerTest {
	static final String SCENARIO = "{'name': 'garden', 'services': ['accelerometer'], 'layers': ["
			+ "{'name': 'sky', 'engine': 'com.syvavo.livewallpaper.scenario.TestScenarios$CountingEngine',"
			+ " 'actions': [{'type': 'button', 'name': 'enable', 'left': 0, 'top': 0, 'right': 50, 'bottom': 50}]},"
			+ "{'name': 'moon', 'enabled': false, 'engine': 'com.syvavo.livewallpaper.scenario.TestScenarios$CountingEngine'}]}";

	static class OffsetLayer extends Layer {
		float xOffset = -1;

		OffsetLayer(Context context) {
			super(context, "offsets", "offsets", true);
		}

		@Override
		public void onOffsetChanged(float xOffset, float yOffset) {
			this.xOffset = xOffset;
		}
	}

	@Test
	public void theControllerDrivesTheScenarioFromTheRenderer() throws Exception {
		TestScenarios t = new TestScenarios().raw("garden", SCENARIO);
		SensorManager sensors = (SensorManager) t.context.getSystemService(Context.SENSOR_SERVICE);
		Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		shadowOf(sensors).addSensor(accelerometer);
		GLGenericRenderer renderer = t.startRenderer(ScenarioController.class.getName());
		try {
			Scenario scenario = renderer.controller.getScenario();
			OffsetLayer offsets = new OffsetLayer(t.context);
			scenario.addLayer(offsets);
			TestScenarios.CountingEngine sky = (TestScenarios.CountingEngine) scenario.getLayer("sky").getEngine();
			TestScenarios.CountingEngine moon = (TestScenarios.CountingEngine) scenario.getLayer("moon").getEngine();
			// every engine is loaded; only the enabled one shows
			assertTrue(renderer.getChildren().contains(sky.getObject()));
			assertFalse(renderer.getChildren().contains(moon.getObject()));

			Tween.to(sky, GraphicEngineTweenAccessor.ENGINE_X, 0.05f).target(10).start(renderer.controller.getTweenManager());
			for (int i = 0; i < 4; i++) {
				renderer.onDrawFrame(null);
				Thread.sleep(25);
			}
			assertEquals(4, sky.frames);
			assertEquals(0, moon.frames);
			assertEquals(10, sky.getPositionX(), 0);

			renderer.onVisibilityChanged(false);
			assertFalse(sky.isActive());
			renderer.onVisibilityChanged(true);
			assertTrue(sky.isActive());
			renderer.onOffsetsChanged(0.5f, 0, 0.25f, 0, 0, 0);
			assertEquals(0.5f, offsets.xOffset, 0);
			// a tap in the button's area (the top left quarter of the screen) toggles its layer
			renderer.onCommand("android.wallpaper.tap", 100, 100, 0, null, false);
			assertFalse(scenario.getLayer("sky").isEnabled());
			assertFalse(renderer.getChildren().contains(sky.getObject()));
			renderer.onCommand("android.wallpaper.tap", 1000, 1800, 0, null, false);
			assertFalse(scenario.getLayer("sky").isEnabled());

			// the accelerometer service's Bundle reaches the layers' engines
			shadowOf(sensors).sendSensorEventToListeners(
					SensorEventBuilder.newBuilder(accelerometer, new float[] { 2.5f, 0, 9.8f }).build());
			assertEquals(2.5f, moon.sensorX, 0);
		} finally {
			renderer.destroy();
		}
	}

	@Test
	public void thePreviewRendererRunsThePassiveSettingController() throws Exception {
		TestScenarios t = new TestScenarios().raw("garden", SCENARIO)
				.raw("controller_setting_wallpaper", "{'controller': '" + ScenarioSettingController.class.getName() + "', 'scenario': 'garden'}");
		GLGenericSettingRenderer renderer = new GLGenericSettingRenderer(t.context);
		try {
			renderer.onSurfaceCreated(null, null);
			renderer.onSurfaceChanged(null, 1080, 1920);
			renderer.onDrawFrame(null);
			renderer.onDrawFrame(null);
			assertTrue(renderer.getChildren().size() > 0);
			renderer.onSurfaceDestroyed(null);
			assertEquals(0, renderer.getChildren().size());
		} finally {
			renderer.destroy();
		}
	}
}
