/*
 * Renders the preview scene and forwards frames and input to a ScenarioController. onInitialize
 * builds the controller and then releases a one-shot latch. onDrawFrame, onCommand, onEvent and
 * onNotification wait on that latch, so none of them reaches the controller before creation has
 * been attempted. On each frame the timer ticks, the controller updates with the last surface
 * size, and the scene is drawn. When the surface is destroyed, the scene is torn down and the
 * controller's onDestroy is called.
 */
package com.syvavo.livewallpaper.graphic;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.SurfaceHolder;

import com.syvavo.livewallpaper.scenario.ControllerBuilder;
import com.syvavo.livewallpaper.scenario.GLGenericRenderer;
import com.syvavo.livewallpaper.scenario.ScenarioController;
import com.syvavo.livewallpaper.scenario.SensorEventInterface;

import java.util.concurrent.CountDownLatch;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import rajawali.materials.SkyboxMaterial;
import rajawali.materials.TextureInfo;
import rajawali.primitives.Cube;

public class GLGenericSettingRenderer extends GLGenericRenderer implements
		SensorEventInterface {

	private static final String TAG = GLGenericSettingRenderer.class.getName();
	
	/**
	 * Last size from onSurfaceChanged. Both values stay -1 until the first change.
	 */
	private int surfaceWidth = -1;
	private int surfaceHeight = -1;
	private ScenarioController controller = null;
	/** Released once the controller has been created */
	private CountDownLatch controllerReady = null;

	/**
	 * @param context
	 */
	public GLGenericSettingRenderer(final Context context) {
		super(context);
		// Counted down once in onInitialize(). Until then, onDrawFrame and the event callbacks block in
		// await().
		controllerReady = new CountDownLatch(1);
	}

	@Override
	protected void onInitialize() {
		// Any failure here leaves controller null. Later callbacks check for null and skip their
		// work.
		try {
			// create the controller
			controller = ControllerBuilder.INSTANCE.create(getContext(), true);
		} catch (Throwable t) {
			Log.d(TAG,
					"Exception while trying to read the controller configuration file "
							+ t.getMessage());
			t.printStackTrace();
		}

		// call onRendererReady for everything to get setup
		if (controller != null)
			controller.onRendererReady(this);
		// The latch is counted down even when creation failed, so threads waiting on it are
		// released either way.
		controllerReady.countDown();
	}

	@Override
	protected void destroyScene() {
		// Any throw here, including one from a null controller, is printed and skips
		// clearChildren.
		try {
			controller.onRendererChanged(this);
			clearChildren();
		} catch (Throwable t) {
			t.printStackTrace();
		}
	}
	
	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		try {
			super.onSurfaceCreated(gl, config);
		} catch (Throwable t) {
			t.printStackTrace();
		}
	}

	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
		super.onSurfaceChanged(gl, width, height);
		surfaceWidth = width;
		surfaceHeight = height;
		// onFrameUpdate hands the controller this size. It is no page offset, which the preview
		// does not have.
	}

	public void onSurfaceDestroyed(SurfaceHolder holder) {
		// clean up everything
		destroyScene();
		if (controller != null)
			controller.onDestroy(getContext());
	}

	@Override
	public void onDrawFrame(GL10 gl) {
		try {
			// An interrupt ends the wait early and the frame goes on. The null check below covers
			// a controller that has not been built.
			controllerReady.await();
		} catch (InterruptedException e) {
		}
		if (controller != null) {
			frameTimer.tick();
			try {
				// The controller updates its scene before super draws it, so changes appear in the
				// same frame. A throw from either call is printed and ends this frame.
				controller.onFrameUpdate(getContext(), this, surfaceWidth,
						surfaceHeight, frameTimer.getDelta());
				super.onDrawFrame(gl);
			} catch (Throwable t) {
				t.printStackTrace();
			}
		}
	}

	/**
	 * Unlike the other callbacks, this one does not wait on the latch. A call made before
	 * initialization is dropped.
	 */
	@Override
	public void onVisibilityChanged(boolean visible) {
		// report events back to the controller
		if (controller != null)
			controller.onVisibilityChanged(visible);
	}

	@Override
	public Bundle onCommand(String action, int x, int y,
			int z, Bundle extras, boolean result) {
		try {
			controllerReady.await();
		} catch (InterruptedException e) {
		}
		// report events back to the controller
		if (controller != null) {
			// The handled flag from the controller is not acted on, and the method returns null in
			// every case.
			if (controller.handleEvent(getContext(), action, x, y, z,
					extras, result)) {

			}
		}
		return null;
	}

	@Override
	public void onEvent(String action, float x, float y, float z,
			long timestamp) {
		try {
			controllerReady.await();
		} catch (InterruptedException e) {
		}
		if (controller != null)
			controller.handleMotion(getContext(), action, x, y, z, timestamp);
	}

	@Override
	public void onNotification(Context context, Bundle extras) {
		try {
			controllerReady.await();
		} catch (InterruptedException e) {
		}
		if (controller != null)
			controller.onCommand(context, extras);
	}

	@Override
	public void setSkybox(int left, int right, int back, int up, int front,
			int down) {
		skybox = new Cube(700.0f, true);
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inScaled = true;
		options.inPreferredConfig = Bitmap.Config.RGB_565;
		// Faces go in the order up, right, front, down, left, back, which differs from the
		// parameter order. Each face is decoded as RGB_565, which takes 2 bytes per pixel instead
		// of the 4 used by ARGB_8888.
		Bitmap[] bitmaps = new Bitmap[] {
				BitmapFactory.decodeResource(context.getResources(), up, options),
				BitmapFactory.decodeResource(context.getResources(), right,
						options),
				BitmapFactory.decodeResource(context.getResources(), front,
						options),
				BitmapFactory.decodeResource(context.getResources(), down, options),
				BitmapFactory.decodeResource(context.getResources(), left, options),
				BitmapFactory.decodeResource(context.getResources(), back, options)

		};

		TextureInfo ti = textureManager.a(bitmaps, false, false);
		SkyboxMaterial mt = new SkyboxMaterial();
		mt.a(ti);
		skybox.a(mt);
	}

	@Override
	public void onResume() {

	}

	@Override
	public Cube getSkybox() {
		return skybox;
	}
}
