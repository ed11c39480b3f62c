/*
 * Task that disables the layer and restarts its engine, then returns the "next_state" value.
 * Interaction copies that value into the parameters from its own next state before parse runs.
 */
package com.syvavo.livewallpaper.interaction;

import android.content.Context;

import com.syvavo.livewallpaper.scenario.AbstractLayer;

import org.json.JSONException;
import org.json.JSONObject;

public class HideLayerTask implements Task {
	private Context context = null;
	private String nextState = null;

	public HideLayerTask(Context context) {
		this.context = context;
	}

	@Override
	public void parse(JSONObject jsonObject) throws JSONException {
		nextState = jsonObject.getString("next_state");
	}

	@Override
	public String execute(AbstractLayer layer) {
		layer.setEnabled(false);
		layer.startEngine();
		return nextState;
	}

	@Override
	public void reset() {
		context = null;
	}

}
