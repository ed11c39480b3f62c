/*
 * Contract for interaction actions: parse reads the configuration once, execute acts on a layer
 * and returns a next state or null, and reset clears the task.
 */
package com.syvavo.livewallpaper.interaction;

import com.syvavo.livewallpaper.scenario.AbstractLayer;

import org.json.JSONException;
import org.json.JSONObject;

public interface Task {
	void parse(JSONObject jsonObject) throws JSONException;

	String execute(AbstractLayer layer);

	void reset();
}
