/*
 * Task that sets the texture on the layer's engine, enables the layer, restarts its engine and
 * returns the "next_state" value that Interaction supplies. parse requires both "texture" and
 * "next_state", and getString throws when either is missing.
 */
package com.syvavo.livewallpaper.interaction;

import android.content.Context;

import com.syvavo.livewallpaper.scenario.AbstractLayer;

import org.json.JSONException;
import org.json.JSONObject;

public class SwitchLayerTextureTask implements Task {
    private Context context = null;
    private String layer = null;
    private String texture = null;
    private String nextState = null;

    public SwitchLayerTextureTask(Context context) {
        this.context = context;
    }

    @Override
    public void parse(JSONObject jsonObject) throws JSONException {
        texture = jsonObject.getString("texture");
        nextState = jsonObject.getString("next_state");
    }

    @Override
    public String execute(AbstractLayer layer) {
    	layer.getEngine().setTexture(texture);
        layer.setEnabled(true);
        layer.startEngine();

        return nextState;
    }

    @Override
    public void reset() {
        context = null;
        layer = null;
        texture = null;
    }
}
