/*
 * Task whose parse requires a "texture" key and reads an optional "activate" flag that defaults to
 * false. execute changes nothing and returns null, so the state strategies fall back to the
 * interaction's configured next state.
 */
package com.syvavo.livewallpaper.interaction;

import android.content.Context;

import com.syvavo.livewallpaper.scenario.AbstractLayer;

import org.json.JSONException;
import org.json.JSONObject;

public class CompositeLayerTextureTask implements Task {
    private Context context = null;
    private String texture = null;
    private boolean activate = false;

    public CompositeLayerTextureTask(Context context) {
        this.context = context;
    }

    @Override
    public void parse(JSONObject jsonObject) throws JSONException {
        texture = jsonObject.getString("texture");
        activate = jsonObject.optBoolean("activate", false);
    }

    @Override
    public String execute(AbstractLayer layer) {
        String nextState = null;
        return nextState;
    }

    @Override
    public void reset() {
        context = null;
        texture = null;
    }
}
