package com.syvavo.livewallpaper.configuration;

import android.content.Context;

import com.syvavo.livewallpaper.interaction.Interaction;
import com.syvavo.livewallpaper.raw.RawExternalHandler;
import com.syvavo.livewallpaper.raw.RawHandler;
import com.syvavo.livewallpaper.scenario.AbstractLayer;
import com.syvavo.livewallpaper.scenario.ActivityAction;
import com.syvavo.livewallpaper.scenario.ButtonAction;
import com.syvavo.livewallpaper.scenario.CompositeLayer;
import com.syvavo.livewallpaper.scenario.GraphicEngine;
import com.syvavo.livewallpaper.scenario.Layer;
import com.syvavo.livewallpaper.scenario.NotificationEvent;
import com.syvavo.livewallpaper.scenario.ScenarioBuildException;
import com.syvavo.livewallpaper.scenario.SensorEvent;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Turns layer JSON into configurations, and configurations into layers with their engine, touch
 * areas, events, interactions and schedules.
 */
public class ConfigurationLayerFactory {

	/** A layer's configuration by its "type", "layer" (the default) or "composite"; null for another type. */
	public static IConfigurationLayer createConfigurationLayer(Context context, JSONObject json) {
		if (json == null) return null;
		String type = json.optString("type", "layer");
		if (type.equalsIgnoreCase("layer")) return new ConfigurationLayer(context, json);
		if (type.equalsIgnoreCase("composite")) return new ConfigurationCompositeLayer(context, json);
		return null;
	}

	/** The JSON of the layer file name: the raw resource when there is one, else external layer/name.json. */
	public static JSONObject loadLayerJson(Context context, String name) {
		if (context.getResources().getIdentifier(context.getPackageName() + ":raw/" + name, null, null) != 0) {
			return RawHandler.loadRaw(context, name);
		}
		return RawExternalHandler.loadJsonFile(context, "layer/" + name + ".json");
	}

	public static AbstractLayer createLayer(Context context, IConfigurationLayer configuration) throws ScenarioBuildException {
		if (configuration == null) throw new ScenarioBuildException("Missing or invalid layer configuration");
		try {
			String name = configuration.getName();
			AbstractLayer layer;
			if (configuration instanceof ConfigurationCompositeLayer) {
				CompositeLayer composite = new CompositeLayer(context, name, configuration.getLabel(), configuration.isEnabled());
				for (String child : ((ConfigurationCompositeLayer) configuration).getLayerNames()) {
					IConfigurationLayer childConfiguration = createConfigurationLayer(context, loadLayerJson(context, child));
					if (childConfiguration == null) throw new ScenarioBuildException("Invalid layer " + child);
					composite.addChild(createLayer(context, childConfiguration));
				}
				layer = composite;
			} else {
				layer = createEngineLayer(context, (ConfigurationLayer) configuration);
			}
			JSONArray interactions = configuration.getInteractions();
			for (int i = 0; i < interactions.length(); i++) {
				JSONObject json = interactions.getJSONObject(i);
				JSONObject params = json.optJSONObject("params");
				layer.addInteraction(new Interaction(context, name, json.getString("state"), json.getString("event"),
						json.getString("next_state"), json.getString("task"), params == null ? new JSONObject() : params));
			}
			layer.buildSchedules(configuration.getSchedules());
			return layer;
		} catch (ScenarioBuildException e) {
			throw e;
		} catch (Exception e) {
			throw new ScenarioBuildException("Layer " + configuration.getName() + ": " + e);
		}
	}

	private static Layer createEngineLayer(Context context, ConfigurationLayer configuration) throws Exception {
		String name = configuration.getName();
		Layer layer = new Layer(context, name, configuration.getLabel(), configuration.isEnabled());
		if (configuration.getEngine().length() > 0) {
			GraphicEngine engine = (GraphicEngine) Class.forName(configuration.getEngine())
					.getConstructor(Context.class, String.class).newInstance(context, name);
			engine.setConfig(configuration.getJson());
			engine.setTextures(configuration.getTextures());
			engine.setEnabled(configuration.isEnabled());
			layer.setEngine(engine);
		}
		JSONArray actions = configuration.getActions();
		for (int i = 0; i < actions.length(); i++) {
			JSONObject a = actions.getJSONObject(i);
			float left = (float) a.getDouble("left"), top = (float) a.getDouble("top");
			float right = (float) a.getDouble("right"), bottom = (float) a.getDouble("bottom");
			if (a.optString("type").equalsIgnoreCase("activity")) {
				layer.addAction(new ActivityAction(context, layer, left, top, right, bottom, a.getString("package")));
			} else {
				layer.addAction(new ButtonAction(context, layer, left, top, right, bottom, a.getString("name")));
			}
		}
		JSONArray sensorEvents = configuration.getSensorEvents();
		for (int i = 0; i < sensorEvents.length(); i++) {
			layer.addSensorEvent((SensorEvent) newEvent(sensorEvents.getString(i), layer));
		}
		JSONArray notificationEvents = configuration.getNotificationEvents();
		for (int i = 0; i < notificationEvents.length(); i++) {
			layer.addNotificationEvent((NotificationEvent) newEvent(notificationEvents.getString(i), layer));
		}
		return layer;
	}

	/** An event class's instance for the layer: through its (Layer) constructor, else its (Layer, String name) one. */
	private static Object newEvent(String className, Layer layer) throws Exception {
		Class<?> type = Class.forName(className);
		try {
			return type.getConstructor(Layer.class).newInstance(layer);
		} catch (NoSuchMethodException e) {
			return type.getConstructor(Layer.class, String.class).newInstance(layer, layer.getName());
		}
	}
}
