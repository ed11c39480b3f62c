package valrarix._engine30;

import static org.junit.Assert.*;

import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import android.content.Context;

@RunWith(RobolectricTestRunner.class)
public class BaseDreamServiceTest {
	/** The smallest dream an app would write. */
	public static class Dream extends BaseDreamService {
		final RendererThreadTest.CountingRenderer renderer = new RendererThreadTest.CountingRenderer();
		@Override protected BaseRenderer createRenderer() { return renderer; }
	}

	@Test
	public void theRendererRunsWhileDreaming() throws Exception {
		Dream dream = Robolectric.setupService(Dream.class);
		// the system attaches the dream's window before it shows
		Window window = ReflectionHelpers.callConstructor(Class.forName("com.android.internal.policy.PhoneWindow").asSubclass(Window.class),
				ClassParameter.from(Context.class, dream));
		window.setWindowManager(dream.getSystemService(WindowManager.class), null, "dream");
		window.getWindowManager().addView(window.getDecorView(), window.getAttributes());
		ReflectionHelpers.setField(dream, "mWindow", window);
		dream.onAttachedToWindow();
		ViewGroup layout = (ViewGroup) ((ViewGroup) window.findViewById(android.R.id.content)).getChildAt(0);
		RendererSurfaceView view = (RendererSurfaceView) layout.getChildAt(0);

		dream.onDreamingStarted();
		RendererThreadTest.giveSurface(view, 800, 480);
		RendererThreadTest.waitFor(dream.renderer.frames, 3);

		dream.onDreamingStopped();
		RendererThreadTest.waitFor(dream.renderer.pauses, 1);
		Thread.sleep(50);
		int frames = dream.renderer.frames.get();
		Thread.sleep(100);
		assertEquals(frames, dream.renderer.frames.get());

		dream.onDetachedFromWindow();
		assertEquals(800, dream.renderer.width);
	}
}
