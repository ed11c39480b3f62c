package com.syvavo.livewallpaper.scenario;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import com.syvavo.livewallpaper.graphic.GLRajawaliRenderer;
import com.syvavo.livewallpaper.service.NotificationListener;

import java.util.List;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import rajawali.BaseObject3D;
import rajawali.primitives.Cube;
import rajawali.util.ObjectColorPicker;

/**
 * The wallpaper's renderer. On its first surface it gets its controller from ControllerBuilder
 * and tells it the renderer is ready; the layers then hear of that surface and of each later one.
 * Each frame it hands the controller the time since the last one before drawing; it hands on the
 * wallpaper's visibility, offsets, touches, commands, motion and notifications. Objects that engines register can be picked: a tap sets a ColorPickerInfo
 * of getObjectPicker(), and the next frame tells the controller the picked object.
 */
public class GLGenericRenderer extends GLRajawaliRenderer implements SensorEventInterface, NotificationListener {
	private static final String TAG = GLGenericRenderer.class.getName();
	protected ScenarioController controller;
	protected final FrameTimer frameTimer = new FrameTimer();
	protected final ObjectColorPicker objectPicker = new ObjectColorPicker();

	/** The time between frames */
	public static class FrameTimer {
		private long last = -1;
		private float delta;

		/** Marks a frame. */
		public void tick() {
			long now = System.nanoTime();
			delta = last < 0 ? 0 : (now - last) / 1e9f;
			last = now;
		}

		/** Seconds between the last two ticks */
		public float getDelta() {
			return delta;
		}
	}

	public GLGenericRenderer(Context context) {
		super(context);
	}

	@Override
	protected void onInitialize() {
		try {
			controller = ControllerBuilder.INSTANCE.create(context, false);
		} catch (ScenarioBuildException e) {
			Log.e(TAG, "No scenario controller", e);
			return;
		}
		objectPicker.setObjectPickedListener(controller);
		controller.onRendererReady(this);
	}

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		super.onSurfaceCreated(gl, config);
		if (controller != null) controller.onSurfaceCreated(gl, config);
	}

	@Override
	public void onDrawFrame(GL10 gl) {
		if (controller != null) {
			frameTimer.tick();
			controller.onFrameUpdate(context, this, width, height, frameTimer.getDelta());
		}
		super.onDrawFrame(gl);
	}

	public void onVisibilityChanged(boolean visible) {
		if (controller != null) controller.onVisibilityChanged(visible);
	}

	@Override
	public void onOffsetsChanged(float xOffset, float yOffset, float xOffsetStep, float yOffsetStep, int xPixelOffset,
			int yPixelOffset) {
		if (controller != null) controller.onOffsetChanged(xOffset, yOffset);
	}

	@Override
	public void onTouchEvent(MotionEvent event) {
		if (controller != null) controller.onTouchEvent(event);
	}

	/** A wallpaper command (WallpaperService.Engine.onCommand) goes to the layers' touch areas. */
	public Bundle onCommand(String action, int x, int y, int z, Bundle extras, boolean resultRequested) {
		if (controller != null) controller.handleEvent(context, action, x, y, z, extras, resultRequested);
		return null;
	}

	/** A motion or sensor event goes to the layers. */
	public void onEvent(String event, float x, float y, float z, long timestamp) {
		if (controller != null) controller.handleMotion(context, event, x, y, z, timestamp);
	}

	/** A notification service's Bundle goes to the controller's onCommand. */
	public void onNotification(Context context, Bundle bundle) {
		if (controller != null) controller.onCommand(context, bundle);
	}

	/** The wallpaper's surface is gone: the scene is released and the controller ends. */
	public void onSurfaceDestroyed(SurfaceHolder holder) {
		destroyScene();
		if (controller != null) controller.onDestroy(context);
	}

	/** Unloads the scenario's layers and empties the scene. */
	protected void destroyScene() {
		if (controller != null) controller.onRendererChanged(this);
		clearChildren();
	}

	public void clearChildren() {
		objects.clear();
		objectCount = 0;
	}

	/** The objects drawn, in order */
	public List getChildren() {
		return objects;
	}

	public Cube getSkybox() {
		return skybox;
	}

	public ObjectColorPicker getObjectPicker() {
		return objectPicker;
	}

	/** Makes the object pickable. */
	public void registerObject(BaseObject3D object) {
		objectPicker.registerObject(object);
	}

	public void unregisterObject(BaseObject3D object) {
		objectPicker.unregisterObject(object);
	}
}
