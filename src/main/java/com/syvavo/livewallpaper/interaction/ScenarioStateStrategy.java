/*
 * Keeps a scenario and its parameters. openDatabase creates a HomeAppDB from the scenario's
 * context but does not call open on it.
 */
package com.syvavo.livewallpaper.interaction;

import com.syvavo.livewallpaper.db.HomeAppDB;
import com.syvavo.livewallpaper.scenario.Scenario;

import org.json.JSONObject;

/**
 * Holds the state database of a scenario.
 */
public class ScenarioStateStrategy {
	private HomeAppDB database = null;
	private Scenario scenario = null;
	private JSONObject params = null;
	
	public ScenarioStateStrategy(Scenario scenario, JSONObject params) {
		this.scenario = scenario;
		this.params = params;
	}

	public void openDatabase() {
		database = new HomeAppDB(scenario.getContext());
	}

}
