/*
 * Task that leaves the layer untouched and only reports a next state. parse requires the
 * "next_state" key (getString throws when it is absent), execute returns that value, and reset
 * clears it.
 */
package com.syvavo.livewallpaper.interaction;

import android.content.Context;

import com.syvavo.livewallpaper.scenario.AbstractLayer;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangeLayerStateTask implements Task {
	private Context context = null;
	private String nextState = null;

	public ChangeLayerStateTask(Context context) {
		this.context = context;
	}

	@Override
	public void parse(JSONObject jsonObject) throws JSONException {
		nextState = jsonObject.getString("next_state");
	}

	@Override
	public String execute(AbstractLayer layer) {
		return nextState;
	}

	@Override
	public void reset() {
		context = null;
		nextState = null;
	}
}
