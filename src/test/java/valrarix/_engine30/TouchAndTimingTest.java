package valrarix._engine30;

import static org.junit.Assert.*;

import android.content.Context;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class TouchAndTimingTest {
	@Test
	public void touchesAreFollowedFramesCountedAndTicksKeepTheirPeriod() throws Exception {
		TouchTracker touches = new TouchTracker(0.5f);
		touches.updateTouch(0, MotionEvent.ACTION_DOWN, 10, 10);
		touches.updateTouch(1, MotionEvent.ACTION_POINTER_DOWN, 100, 100);
		touches.updateTouch(0, MotionEvent.ACTION_MOVE, 30, 10);
		touches.updateTouch(1, MotionEvent.ACTION_MOVE, 100, 60);
		touches.updateTouch(0, MotionEvent.ACTION_UP, 30, 10);
		touches.updateTouch(0, MotionEvent.ACTION_MOVE, 50, 50);
		touches.updateTouch(TouchTracker.MAX_POINTERS, MotionEvent.ACTION_MOVE, 0, 0);
		Vector3 step = touches.events.poll();
		assertEquals(10f, step.x, 0f);
		assertEquals(0f, step.y, 0f);
		step = touches.events.poll();
		assertEquals(-20f, step.y, 0f);
		assertTrue(touches.events.isEmpty());

		TrackFPS fps = new TrackFPS();
		for (float t : new float[] {0.02f, 0.01f, 0.03f}) fps.addFrame(t);
		assertEquals(3, fps.getFrameCount());
		assertEquals(0.02f, fps.getAverage(), 1e-6f);
		Context context = RuntimeEnvironment.getApplication();
		fps.save(context, "fps", "run");
		TrackFPS loaded = new TrackFPS();
		loaded.load(context.getSharedPreferences("fps", Context.MODE_PRIVATE).getString("run", ""));
		assertEquals(3, loaded.getFrameCount());
		assertEquals(0.01f, loaded.getMin(), 1e-6f);
		assertEquals(0.03f, loaded.getMax(), 1e-6f);

		AtomicInteger ticks = new AtomicInteger();
		ScheduledThread ticker = new ScheduledThread("ticker", 50) {
			@Override protected void onTick(long elapsedNanos) { ticks.incrementAndGet(); }
		};
		ticker.start();
		Thread.sleep(400);
		ticker.shutdown();
		int counted = ticks.get();
		assertTrue("ticks in 0.4 s at 50 Hz: " + counted, counted >= 10 && counted <= 24);
		Thread.sleep(60);
		assertEquals(counted, ticks.get());
	}
}
