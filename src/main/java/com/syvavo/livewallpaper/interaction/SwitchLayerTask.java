/*
 * Task that acts on a composite layer: it enables the child named by "next_layer", restarts its
 * engine and stores "next_layer_state" as that child's state. No other child is hidden, and
 * non-composite layers are ignored.
 */
package com.syvavo.livewallpaper.interaction;

import android.content.Context;

import com.syvavo.livewallpaper.db.HomeAppDB;
import com.syvavo.livewallpaper.scenario.AbstractLayer;
import com.syvavo.livewallpaper.scenario.CompositeLayer;

import org.json.JSONException;
import org.json.JSONObject;

public class SwitchLayerTask implements Task {
    private Context context = null;
    private String nextLayer = null;
    private String nextLayerState = null;

    public SwitchLayerTask(Context context) {
        this.context = context;
    }

    @Override
    public void parse(JSONObject jsonObject) throws JSONException {
        nextLayer = jsonObject.getString("next_layer");
        nextLayerState = jsonObject.getString("next_layer_state");
    }

    @Override
    public String execute(AbstractLayer layer) {
        String nextState = null;
        if (layer instanceof CompositeLayer) {
            AbstractLayer childLayer = ((CompositeLayer) layer).findLayer(nextLayer);
            if (childLayer != null) {
                childLayer.setEnabled(true);
                childLayer.startEngine();
                // The state is written only when the child exists. execute returns null, so the
                // strategy saves the interaction's next state for the composite itself.
                HomeAppDB.writeState(context, nextLayer, nextLayerState);
            }
        }
        
        return nextState;
    }

    @Override
    public void reset() {
        context = null;
        nextLayer = null;
        nextLayerState = null;
    }

}
