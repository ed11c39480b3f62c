package com.syvavo.livewallpaper.scenario;

import android.content.Context;

import com.syvavo.livewallpaper.raw.RawHandler;

import org.json.JSONObject;

/**
 * Builds the scenario controller that the raw resource controller_wallpaper names, or, for a
 * passive controller (the settings' preview), controller_setting_wallpaper: {"controller": the
 * ScenarioController class, "scenario": the scenario's name}.
 */
public class ControllerBuilder {
	public static final ControllerBuilder INSTANCE = new ControllerBuilder();

	private ControllerBuilder() {
	}

	public ScenarioController create(Context context, boolean passive) throws ScenarioBuildException {
		JSONObject json = passive ? RawHandler.loadControllerSettingWallpaper(context) : RawHandler.loadControllerWallpaper(context);
		if (json == null) throw new ScenarioBuildException("Unreadable controller configuration");
		try {
			return (ScenarioController) Class.forName(json.getString("controller"))
					.getConstructor(Context.class, String.class, boolean.class)
					.newInstance(context, json.optString("scenario", Scenario.SCENARIO_DEFAULT), passive);
		} catch (Exception e) {
			throw new ScenarioBuildException("Controller " + json.optString("controller") + ": " + e);
		}
	}
}
