package valrarix._engine30;

import static org.junit.Assert.*;

import android.graphics.PixelFormat;
import android.view.SurfaceHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class RendererThreadTest {
	/** The smallest renderer an app would write: it draws a frame in onLoad. */
	static class CountingRenderer extends BaseRenderer {
		final AtomicInteger frames = new AtomicInteger(), contexts = new AtomicInteger(), pauses = new AtomicInteger();
		volatile int width, height;
		@Override public void onLoad() { frames.incrementAndGet(); }
		@Override public void onDraw() { contexts.incrementAndGet(); }
		@Override protected void onSizeChanged() { width = getWidth(); height = getHeight(); }
		@Override public void onPause() { pauses.incrementAndGet(); }
	}

	static void waitFor(AtomicInteger counter, int atLeast) throws InterruptedException {
		for (int i = 0; i < 200 && counter.get() < atLeast; i++) Thread.sleep(10);
		assertTrue("reached " + atLeast + ", got " + counter.get(), counter.get() >= atLeast);
	}

	static void giveSurface(RendererSurfaceView view, int width, int height) {
		SurfaceHolder holder = view.getHolder();
		view.surfaceCreated(holder);
		view.surfaceChanged(holder, PixelFormat.RGBA_8888, width, height);
	}

	@Test
	public void theLoopDrawsAtItsRateAndFollowsTheView() throws Exception {
		AppContext.init(RuntimeEnvironment.getApplication());
		CountingRenderer renderer = new CountingRenderer();
		RendererSurfaceView view = new RendererSurfaceView(AppContext.getContext(), renderer);
		view.startRendering();
		view.resumeRendering();
		giveSurface(view, 1080, 1920);

		waitFor(renderer.frames, 3);
		assertEquals(1, renderer.contexts.get());
		assertEquals(1080, renderer.width);
		assertEquals(1920, renderer.height);

		// 60 frames a second: about 30 in half a second, not hundreds
		int before = renderer.frames.get();
		Thread.sleep(500);
		int drawn = renderer.frames.get() - before;
		assertTrue("frames in 0.5 s: " + drawn, drawn >= 10 && drawn <= 45);

		view.stopRendering();
		waitFor(renderer.pauses, 1);
		Thread.sleep(50);
		int paused = renderer.frames.get();
		Thread.sleep(100);
		assertEquals(paused, renderer.frames.get());

		view.resumeRendering();
		waitFor(renderer.frames, paused + 2);

		view.surfaceDestroyed(view.getHolder());
		view.pauseRendering();
		int stopped = renderer.frames.get();
		Thread.sleep(50);
		assertEquals(stopped, renderer.frames.get());
	}
}
