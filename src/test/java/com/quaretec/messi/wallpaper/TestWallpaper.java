package com.quaretec.messi.wallpaper;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.PixelFormat;
import android.os.Looper;
import android.os.SystemClock;
import android.service.wallpaper.WallpaperService.Engine;
import android.view.MotionEvent;

import com.syvavo.livewallpaper.scenario.GLGenericRenderer;
import com.syvavo.livewallpaper.scenario.TestScenarios;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.robolectric.Robolectric;

/**
 * Test helper: the wallpaper service's engine as Android drives it. Android attaches the engine, as
 * the wallpaper or as the system's preview, creates it, gives it a surface and makes it visible;
 * then the renderer draws on the engine's thread, and sync() waits for that thread.
 */
public class TestWallpaper {
	final WallpaperService.WallpaperEngine engine;
	public final GLGenericRenderer renderer;

	private TestWallpaper(boolean preview, boolean still) throws Exception {
		engine = (WallpaperService.WallpaperEngine) Robolectric.setupService(WallpaperService.class).onCreateEngine();
		attach(engine, preview);
		engine.onCreate(engine.getSurfaceHolder());
		renderer = engine.renderer;
		engine.onSurfaceCreated(engine.getSurfaceHolder());
		engine.onSurfaceChanged(engine.getSurfaceHolder(), PixelFormat.RGBA_8888, 1080, 1920);
		sync();
		if (still) renderer.setRendering(false);
		visible(true);
	}

	/** A started engine, the renderer drawing on its thread while visible. */
	public static TestWallpaper start(boolean preview) throws Exception {
		return new TestWallpaper(preview, false);
	}

	/** A started wallpaper whose frames the test gives: the renderer's timer is stopped. */
	public static TestWallpaper startStill() throws Exception {
		return new TestWallpaper(false, true);
	}

	/** What Android does before onCreate: it hands the engine its connection, which says whether it is a preview. */
	static void attach(Engine engine, boolean preview) throws Exception {
		Class<?> connection = Class.forName("android.service.wallpaper.WallpaperService$IWallpaperEngineWrapper");
		Field unsafe = Class.forName("sun.misc.Unsafe").getDeclaredField("theUnsafe");
		unsafe.setAccessible(true);
		Object attached = ((sun.misc.Unsafe) unsafe.get(null)).allocateInstance(connection);
		Field isPreview = connection.getDeclaredField("mIsPreview");
		isPreview.setAccessible(true);
		isPreview.setBoolean(attached, preview);
		Field wrapper = Engine.class.getDeclaredField("mIWallpaperEngine");
		wrapper.setAccessible(true);
		wrapper.set(engine, attached);
	}

	public MainScenarioController controller() {
		return (MainScenarioController) TestScenarios.controller(renderer);
	}

	/** Waits until the engine's thread has run what it was given, and the frame it drew then. */
	public void sync() throws InterruptedException {
		for (int i = 0; i < 2; i++) {
			CountDownLatch done = new CountDownLatch(1);
			engine.queueEvent(done::countDown);
			assertTrue("the renderer's thread ended", done.await(20, TimeUnit.SECONDS));
		}
	}

	/** n frames of dt seconds, as the renderer hands them to the controller */
	public void frames(int n, float dt) {
		for (int i = 0; i < n; i++) controller().onFrameUpdate(controller().getContext(), renderer, 1080, 1920, dt);
	}

	/** Lets the main thread run what became due in the next ms milliseconds. */
	public static void idle(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	public void visible(boolean visible) throws InterruptedException {
		engine.onVisibilityChanged(visible);
		sync();
	}

	private void touch(long down, long time, int action, float x, float y) {
		engine.onTouchEvent(MotionEvent.obtain(down, time, action, x, y, 0));
	}

	/** A tap, confirmed once the double-tap timeout has passed. */
	public void tap(float x, float y) throws InterruptedException {
		long t = SystemClock.uptimeMillis();
		touch(t, t, MotionEvent.ACTION_DOWN, x, y);
		touch(t, t + 50, MotionEvent.ACTION_UP, x, y);
		idle(400);
		sync();
	}

	public void doubleTap(float x, float y) throws InterruptedException {
		long t = SystemClock.uptimeMillis();
		touch(t, t, MotionEvent.ACTION_DOWN, x, y);
		touch(t, t + 50, MotionEvent.ACTION_UP, x, y);
		touch(t + 150, t + 150, MotionEvent.ACTION_DOWN, x, y);
		touch(t + 150, t + 200, MotionEvent.ACTION_UP, x, y);
		idle(400);
		sync();
	}

	/** A quick swipe up */
	public void fling() throws InterruptedException {
		long t = SystemClock.uptimeMillis();
		for (int i = 0; i < 4; i++) touch(t, t + 20 * i, i == 0 ? MotionEvent.ACTION_DOWN : i == 3 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE, 540, 1500 - 300 * i);
		sync();
	}

	/** The screen turns: a surface of the other shape, and the launcher tells the offsets again. */
	public void rotate(int width, int height) throws InterruptedException {
		engine.onSurfaceChanged(engine.getSurfaceHolder(), PixelFormat.RGBA_8888, width, height);
		engine.onOffsetsChanged(0.5f, 0, 0.25f, 0, 0, 0);
		sync();
	}

	public void destroy() {
		engine.onDestroy();
	}
}
