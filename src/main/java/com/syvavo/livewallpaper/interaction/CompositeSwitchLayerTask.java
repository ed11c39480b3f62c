/*
 * Task that acts only on a composite layer: it finds the child named by "next_layer", enables it
 * and restarts its engine, and it can also drop the stored state of "current_layer". On any other
 * layer it does nothing. It always returns null, leaving the next state to the interaction's
 * configuration.
 */
package com.syvavo.livewallpaper.interaction;

import android.content.Context;

import com.syvavo.livewallpaper.db.HomeAppDB;
import com.syvavo.livewallpaper.scenario.AbstractLayer;
import com.syvavo.livewallpaper.scenario.CompositeLayer;

import org.json.JSONException;
import org.json.JSONObject;

public class CompositeSwitchLayerTask implements Task {
    private Context context = null;
    private String currentLayer = null;
    private String nextLayer = null;
    private boolean delete = false;

    public CompositeSwitchLayerTask(Context context) {
        this.context = context;
    }

    @Override
    public void parse(JSONObject jsonObject) throws JSONException {
        currentLayer = jsonObject.getString("current_layer");
        nextLayer = jsonObject.getString("next_layer");
        delete = jsonObject.optBoolean("delete", false);
    }

    @Override
    public String execute(AbstractLayer layer) {
        String nextState = null;
        if (layer instanceof CompositeLayer) {
            AbstractLayer childLayer = ((CompositeLayer) layer).findLayer(nextLayer);
            if (childLayer != null) {
                childLayer.setEnabled(true);
                childLayer.startEngine();
            }
            // Deletion depends only on the "delete" flag (default false), so it happens even when
            // the next child is not found.
            if (delete) {
                HomeAppDB.deleteState(context, currentLayer);
            }
        }
        
        return nextState;
    }

    @Override
    public void reset() {
        context = null;
        currentLayer = null;
        nextLayer = null;
    }

}
