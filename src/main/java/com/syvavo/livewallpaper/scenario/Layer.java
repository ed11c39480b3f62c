package com.syvavo.livewallpaper.scenario;

import android.content.Context;
import android.os.Bundle;

import com.syvavo.livewallpaper.interaction.State;
import com.syvavo.livewallpaper.interaction.StateStrategy;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import org.json.JSONObject;

/**
 * A layer drawn by one GraphicEngine, with its touch areas, sensor and notification events and
 * its state machine.
 */
public class Layer extends AbstractLayer {

	public Layer(Context context, String name, String label, boolean enabled) {
		super(context, name, label, enabled);
	}

	@Override
	public void onLoad(Context c, GLGenericRenderer renderer) {
		if (getEngine() != null) getEngine().load(c, renderer);
	}

	@Override
	public void onUnload(Context c, GLGenericRenderer renderer) {
		if (getEngine() != null) getEngine().unload(c, renderer);
	}

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		if (getEngine() != null) getEngine().onSurfaceCreated(gl, config);
	}

	/** The engine runs while the wallpaper is visible, and pauses while it is hidden. */
	@Override
	public void onVisibilityChanged(boolean visible) {
		if (getEngine() == null) return;
		if (visible) getEngine().start(false);
		else getEngine().pause();
	}

	/** The scene does not scroll with the home screen's pages. */
	@Override
	public void onOffsetChanged(float xOffset, float yOffset) {
	}

	@Override
	public void onScreenChanged(float prevX, float prevY, float currenX, float currentY, int touchedRot, int currentRot) {
	}

	/** The first touch area holding (x, y) that performs the action consumes it. */
	@Override
	public boolean onAction(Context context, String action, int x, int y, int z, Bundle extras, boolean bForeground) {
		for (Object a : getActions()) {
			if (((Action) a).contains(x, y) && ((Action) a).perform(context, action, x, y)) return true;
		}
		return false;
	}

	/** Every sensor event of the layer, then its engine, gets the event. */
	@Override
	public boolean onSensorEvent(Context context, String key, float x, float y, float z, long timestamp) {
		boolean handled = false;
		for (Object event : getSensorEvents()) {
			handled |= ((SensorEvent) event).onEvent(context, key, x, y, z, timestamp);
		}
		if (getEngine() != null) handled |= getEngine().handleSensor(context, key, x, y, z, timestamp);
		return handled;
	}

	@Override
	public boolean handleNotification(Context c, Bundle data) {
		boolean handled = false;
		for (Object event : getNotificationEvents()) {
			handled |= ((NotificationEvent) event).handleNotification(c, data);
		}
		return handled;
	}

	/** An enabled layer's engine draws its frame; the State it may report is returned. */
	@Override
	public State updateState(Context c, GLGenericRenderer renderer, int x, int y, float date) {
		if (!isEnabled() || getEngine() == null) return null;
		return getEngine().updateFrame(c, renderer, x, y, date);
	}

	/** The event in extras moves the layer on from its stored state. */
	@Override
	public State createState(Context c, JSONObject extras) {
		return new StateStrategy(this, extras).resolveState();
	}
}
