package com.syvavo.livewallpaper.scenario;

import android.content.Context;
import android.os.Bundle;

import com.syvavo.livewallpaper.db.HomeAppDB;

import java.util.ArrayList;
import java.util.Arrays;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import org.json.JSONArray;
import org.json.JSONObject;

import rajawali.Camera;
import rajawali.math.Number3D;

/**
 * A built scenario: its layers, services, schedules and camera. It hands the renderer's and the
 * controller's calls on to its layers.
 */
public class Scenario {
	/** The wallpaper's scenario, the raw resource scenario_wallpaper or its download */
	public static final String SCENARIO_DEFAULT = "scenario_wallpaper";
	private final Context context;
	private final String name;
	private final int version;
	private final String background;
	private final Service[] services;
	private final Camera camera = new Camera();
	private Number3D cameraLookAt = new Number3D(0, 0, 1);
	private float fieldOfView = 60;
	private JSONArray events = new JSONArray();
	private Schedule[] schedules = new Schedule[0];
	private Schedule[] stateSchedules = new Schedule[0];
	private ArrayList<AbstractLayer> layers = new ArrayList<AbstractLayer>();
	private GLGenericRenderer renderer;

	public Scenario(Context context, String name, int version, String background, Service[] services) {
		this.context = context;
		this.name = name;
		this.version = version;
		this.background = background;
		this.services = services;
	}

	public void setCameraPosition(Number3D position) {
		camera.b(position);
	}

	/** Kept as configured: the camera looks along +Z. */
	public void setCameraLookAt(Number3D lookAt) {
		cameraLookAt = lookAt;
	}

	/** Kept as configured: the camera's field of view is 60 degrees. */
	public void setFieldOfView(float fieldOfView) {
		this.fieldOfView = fieldOfView;
	}

	public void setEvents(JSONArray events) {
		this.events = events;
	}

	public void setSchedules(Schedule[] schedules) {
		this.schedules = schedules;
	}

	public void setStateSchedules(Schedule[] stateSchedules) {
		this.stateSchedules = stateSchedules;
	}

	public void setLayers(ArrayList<AbstractLayer> layers) {
		this.layers = layers;
	}

	public void addLayer(AbstractLayer layer) {
		layers.add(layer);
	}

	/** The layer of that name, ignoring case, among the layers and their children; null when none. */
	public AbstractLayer getLayer(String name) {
		for (AbstractLayer layer : layers) {
			if (layer.getName().equalsIgnoreCase(name)) return layer;
			if (layer instanceof CompositeLayer) {
				AbstractLayer child = ((CompositeLayer) layer).findLayer(name);
				if (child != null) return child;
			}
		}
		return null;
	}

	public Context getContext() {
		return context;
	}

	public String getName() {
		return name;
	}

	public Service[] getServices() {
		return services;
	}

	/** The scenario's own schedules, then those of each layer and its children. */
	public Schedule[] getSchedules() {
		ArrayList<Schedule> all = new ArrayList<Schedule>(Arrays.asList(schedules));
		for (AbstractLayer layer : layers) all.addAll(layer.getAllSchedules());
		return all.toArray(new Schedule[all.size()]);
	}

	public Schedule[] getStateSchedules() {
		return stateSchedules;
	}

	public Camera getCamera() {
		return camera;
	}

	/** The lowest app version code that can run it: its version */
	public int getMinVersionCode() {
		return version;
	}

	/** The key the content server knows it by: its name */
	public String getScenarioKey() {
		return name;
	}

	/** The last episode fetched, "-1" when none */
	public String getEpisode() {
		return String.valueOf(HomeAppDB.getLastEpisode(context));
	}

	/** Draws through the scenario's camera and loads every layer into the renderer. */
	public void onRendererReady(Context context, GLGenericRenderer renderer) {
		this.renderer = renderer;
		renderer.setCamera(camera);
		for (AbstractLayer layer : layers) layer.onLoad(context, renderer);
	}

	/** Unloads every layer from the renderer. */
	public void onRendererChanged(Context context, GLGenericRenderer renderer) {
		for (AbstractLayer layer : layers) layer.onUnload(context, renderer);
	}

	public void onFrameUpdate(Context context, GLGenericRenderer renderer, int width, int height, float dt) {
		for (AbstractLayer layer : layers) layer.updateState(context, renderer, width, height, dt);
	}

	/** The first layer that consumes the event stops it. */
	public boolean handleEvent(Context context, String action, int x, int y, int z, Bundle extras, boolean down) {
		for (AbstractLayer layer : layers) {
			if (layer.onAction(context, action, x, y, z, extras, down)) return true;
		}
		return false;
	}

	public boolean handleMotion(Context context, String direction, float dx, float dy, float velocity, long duration) {
		boolean handled = false;
		for (AbstractLayer layer : layers) handled |= layer.onSensorEvent(context, direction, dx, dy, velocity, duration);
		return handled;
	}

	public boolean onCommand(Context context, Bundle bundle) {
		boolean handled = false;
		for (AbstractLayer layer : layers) handled |= layer.handleNotification(context, bundle);
		return handled;
	}

	public void onVisibilityChanged(boolean visible) {
		for (AbstractLayer layer : layers) layer.onVisibilityChanged(visible);
	}

	public void onOffsetChanged(float xOffset, float yOffset) {
		for (AbstractLayer layer : layers) layer.onOffsetChanged(xOffset, yOffset);
	}

	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		for (AbstractLayer layer : layers) layer.onSurfaceCreated(gl, config);
	}

	/** The screen changed size: every layer is built again for it. */
	public void onSceneReleased() {
		if (renderer == null) return;
		for (AbstractLayer layer : layers) {
			layer.onUnload(context, renderer);
			layer.onLoad(context, renderer);
		}
	}

	/** Hands the command {"layer", "event", ...} to its layer, which moves on from its stored state. */
	public void dispatchEvent(Context context, JSONObject command) {
		AbstractLayer layer = getLayer(command.optString("layer"));
		if (layer != null) layer.createState(context, command);
	}
}
