/*
 * Task that sets the layer's texture and restarts its engine only when the layer is in the
 * configured state. It returns the configured next state on success and null when the change is
 * skipped.
 */
package com.syvavo.livewallpaper.interaction;

import android.content.Context;

import com.syvavo.livewallpaper.db.HomeAppDB;
import com.syvavo.livewallpaper.scenario.AbstractLayer;

import org.json.JSONException;
import org.json.JSONObject;

public class ScheduleLayerTextureTask implements Task {
	private Context context = null;
	private String texture = null;
	private String state = null;
	private String nextState = null;

	public ScheduleLayerTextureTask(Context context) {
		this.context = context;
	}

	@Override
	public void parse(JSONObject jsonObject) throws JSONException {
		texture = jsonObject.getString("texture");
		state = jsonObject.getString("state");
		nextState = jsonObject.getString("next_state");
	}

	@Override
	public String execute(AbstractLayer layer) {
		String nextState = null;

		String currentState = HomeAppDB.readState(context,
				layer.getName());
		// No stored state counts as a match. For example, a stored "day" with a configured state
		// of "night" skips the change and returns null, because the local nextState shadows the
		// field.
		if (currentState != null
				&& !currentState.equalsIgnoreCase(state)) {
			return nextState;
		}
		
		layer.getEngine().setTexture(
				texture);
		layer.startEngine();

		nextState = this.nextState;

		return nextState;
	}

	@Override
	public void reset() {
		context = null;
		texture = null;
		state = null;
		nextState = null;
	}
}
