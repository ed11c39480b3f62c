/*
 * Task that sets the layer engine's texture, applies the "enable" flag (default true) and restarts
 * the engine. It then returns null, so the strategy saves the interaction's configured next state.
 * parse still requires both "texture" and "next_state".
 */
package com.syvavo.livewallpaper.interaction;

import android.content.Context;

import com.syvavo.livewallpaper.scenario.AbstractLayer;

import org.json.JSONException;
import org.json.JSONObject;

public class LayerTextureTask implements Task {
	private Context context = null;
	private String texture = null;
	private boolean enable = false;
	private String nextState = null;

	public LayerTextureTask(Context context) {
		this.context = context;
	}

	@Override
	public void parse(JSONObject jsonObject) throws JSONException {
		texture = jsonObject.getString("texture");
		enable = jsonObject.optBoolean("enable", true);
		nextState = jsonObject.getString("next_state");
	}

	@Override
	public String execute(AbstractLayer layer) {
		layer.getEngine().setTexture(texture);
		layer.setEnabled(enable);
		layer.startEngine();

		return null;
	}

	@Override
	public void reset() {
		context = null;
		texture = null;
	}

}
