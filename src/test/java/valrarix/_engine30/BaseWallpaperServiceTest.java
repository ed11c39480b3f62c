package valrarix._engine30;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.PixelFormat;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.hardware.display.DisplayManager;
import android.os.BatteryManager;
import android.os.Looper;
import android.service.wallpaper.WallpaperService;
import android.view.Display;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BaseWallpaperServiceTest {
	static class Renderer extends RendererThreadTest.CountingRenderer {
		final List<String> events = Collections.synchronizedList(new ArrayList<String>());
		final List<String> orientations = new ArrayList<>(), readings = new ArrayList<>();
		@Override public void onTouchDown(float x, float y) { events.add("down " + x + " " + y); }
		@Override public void onTouchMove(float x, float y, int dir) { events.add("move " + x + " " + y + " " + dir); }
		@Override public void onTouchUp(float x, float y) { events.add("up " + x + " " + y); }
		@Override public void onScroll(float x) { events.add("scroll " + x); }
		@Override public void onRotate(float angle, boolean relative) { events.add("rotate " + angle); }
		@Override public void onOrientationChanged(float degrees) { orientations.add("orientation " + degrees); }
		@Override public void onBatteryLevel(float level) { events.add("battery " + level); }
		@Override public void onAccelerometerChanged(Vector3 gravity, Vector3 linear) {
			readings.add(String.format("gravity %.2f %.2f linear %.2f %.2f", gravity.x, gravity.y, linear.x, linear.y));
		}
	}

	/** The smallest wallpaper an app would write. */
	public static class Wallpaper extends BaseWallpaperService {
		Renderer renderer;
		@Override protected BaseRenderer createRenderer() { return renderer = new Renderer(); }
	}

	private static void touch(WallpaperService.Engine engine, int action, float x, float y) {
		engine.onTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
	}

	@Test
	public void theEngineDrawsAndFeedsItsRendererUntilHidden() throws Exception {
		Wallpaper service = Robolectric.setupService(Wallpaper.class);
		ShadowSensorManager sensors = shadowOf(service.getSystemService(SensorManager.class));
		Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		sensors.addSensor(accelerometer);

		WallpaperService.Engine engine = service.onCreateEngine();
		SurfaceHolder holder = engine.getSurfaceHolder();
		engine.onCreate(holder);
		Renderer renderer = service.renderer;
		engine.onSurfaceCreated(holder);
		engine.onSurfaceChanged(holder, PixelFormat.RGBA_8888, 1080, 1920);
		engine.onVisibilityChanged(true);
		RendererThreadTest.waitFor(renderer.frames, 3);
		assertEquals(1080, renderer.width);

		touch(engine, MotionEvent.ACTION_DOWN, 10, 20);
		touch(engine, MotionEvent.ACTION_MOVE, 30, 20);
		touch(engine, MotionEvent.ACTION_UP, 30, 20);
		engine.onOffsetsChanged(0.5f, 0, 0.25f, 0, -540, 0);
		Display display = service.getSystemService(DisplayManager.class).getDisplay(Display.DEFAULT_DISPLAY);
		shadowOf(display).setRotation(Surface.ROTATION_90);
		engine.onSurfaceChanged(holder, PixelFormat.RGBA_8888, 1920, 1080);

		// upright, then tilted 20 ms later: gravity moves about a fifth of the way
		sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer)
				.setValues(new float[] {0, 9.8f, 0}).setTimestamp(1_000_000_000L).build());
		sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer)
				.setValues(new float[] {9.8f, 0, 0}).setTimestamp(1_020_000_000L).build());

		service.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
				.putExtra(BatteryManager.EXTRA_LEVEL, 40).putExtra(BatteryManager.EXTRA_SCALE, 100));
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals(List.of("rotate 0.0", "down 10.0 20.0", "move 30.0 20.0 1", "up 30.0 20.0", "scroll 0.5", "rotate 90.0",
				"battery 0.4"), renderer.events);
		assertEquals(List.of("gravity 0.00 9.80 linear 0.00 0.00", "gravity 1.90 7.90 linear 7.90 -7.90"), renderer.readings);
		assertEquals(List.of("orientation 0.0", "orientation 270.0"), renderer.orientations);
		RendererThreadTest.waitFor(renderer.frames, renderer.frames.get() + 2);
		assertEquals(1920, renderer.width);

		engine.onVisibilityChanged(false);
		RendererThreadTest.waitFor(renderer.pauses, 1);
		assertTrue(sensors.getListeners().isEmpty());
		Thread.sleep(50);
		int frames = renderer.frames.get();
		Thread.sleep(100);
		assertEquals(frames, renderer.frames.get());
		engine.onDestroy();
	}
}
