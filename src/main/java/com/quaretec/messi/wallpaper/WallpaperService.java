package com.quaretec.messi.wallpaper;

import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import com.syvavo.livewallpaper.graphic.GLGenericSettingRenderer;
import com.syvavo.livewallpaper.scenario.GLGenericRenderer;

import net.rbgrn.opengl.GLWallpaperService;

import rajawali.util.ObjectColorPicker;

/**
 * The app's live wallpaper. Its engine draws with a GLGenericRenderer, whose controller (raw
 * controller_wallpaper) runs the scenario; the system's preview gets the settings' renderer, which
 * runs the passive controller of controller_setting_wallpaper. The engine hands the renderer the
 * wallpaper's visibility, offsets, touches and commands on the renderer's thread: a tap picks the
 * object under it as "click", a double tap as "doubleClick", and a fling is the command
 * "ACTION_MOVE_FLING".
 */
public class WallpaperService extends GLWallpaperService {

	@Override
	public Engine onCreateEngine() {
		return new WallpaperEngine();
	}

	class WallpaperEngine extends GLEngine {
		GLGenericRenderer renderer;
		private GestureDetector gestures;

		@Override
		public void onCreate(SurfaceHolder holder) {
			super.onCreate(holder);
			renderer = isPreview() ? new GLGenericSettingRenderer(WallpaperService.this) : new GLGenericRenderer(WallpaperService.this);
			renderer.setWallpaperEngine(this);
			setEGLContextClientVersion(2);
			setRenderer(renderer);
			setRenderMode(RENDERMODE_WHEN_DIRTY);
			setTouchEventsEnabled(true);
			gestures = new GestureDetector(WallpaperService.this, new GestureDetector.SimpleOnGestureListener() {
				@Override
				public boolean onSingleTapConfirmed(MotionEvent e) {
					pick(e, "click");
					return true;
				}

				@Override
				public boolean onDoubleTap(MotionEvent e) {
					pick(e, "doubleClick");
					return true;
				}

				@Override
				public boolean onFling(MotionEvent start, MotionEvent end, float velocityX, float velocityY) {
					final int x = (int) end.getX();
					final int y = (int) end.getY();
					queueEvent(() -> renderer.onCommand("ACTION_MOVE_FLING", x, y, 0, null, false));
					return true;
				}
			});
		}

		/** The next frame picks the object at the event's point. */
		private void pick(MotionEvent e, String event) {
			final ObjectColorPicker.ColorPickerInfo info = new ObjectColorPicker.ColorPickerInfo((int) e.getX(), (int) e.getY(),
					renderer.getObjectPicker(), event);
			queueEvent(() -> renderer.setColorPicker(info));
			e();
		}

		@Override
		public void onVisibilityChanged(final boolean visible) {
			super.onVisibilityChanged(visible);
			queueEvent(() -> renderer.onVisibilityChanged(visible));
		}

		@Override
		public void onOffsetsChanged(final float xOffset, final float yOffset, final float xStep, final float yStep, final int xPixels,
				final int yPixels) {
			queueEvent(() -> renderer.onOffsetsChanged(xOffset, yOffset, xStep, yStep, xPixels, yPixels));
		}

		@Override
		public void onTouchEvent(MotionEvent event) {
			gestures.onTouchEvent(event);
			final MotionEvent touch = MotionEvent.obtain(event);
			queueEvent(() -> renderer.onTouchEvent(touch));
		}

		@Override
		public Bundle onCommand(final String action, final int x, final int y, final int z, final Bundle extras,
				final boolean resultRequested) {
			queueEvent(() -> renderer.onCommand(action, x, y, z, extras, resultRequested));
			return null;
		}

		/**
		 * Stops the renderer's thread, then ends the scene and its controller, and the renderer's
		 * timer. A surface made again during the engine's life keeps them.
		 */
		@Override
		public void onDestroy() {
			super.onDestroy();
			renderer.onSurfaceDestroyed(getSurfaceHolder());
			renderer.destroy();
		}
	}
}
