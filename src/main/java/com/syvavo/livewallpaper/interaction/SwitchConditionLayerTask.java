/*
 * Task that swaps one child of a composite layer for another when that child is in the configured
 * state. It hides the child named by "layer", shows the child named by "next_layer" and records
 * the hidden child's new state. Non-composite layers are ignored.
 */
package com.syvavo.livewallpaper.interaction;

import android.content.Context;

import com.syvavo.livewallpaper.db.HomeAppDB;
import com.syvavo.livewallpaper.scenario.AbstractLayer;
import com.syvavo.livewallpaper.scenario.CompositeLayer;

import org.json.JSONException;
import org.json.JSONObject;

public class SwitchConditionLayerTask implements Task {
    private Context context = null;
    private String layer = null;
    private String nextState = null;
    private String state = null;
    private String nextLayer = null;

    public SwitchConditionLayerTask(Context context) {
        this.context = context;
    }

    @Override
    public void parse(JSONObject jsonObject) throws JSONException {
        // "layer", "state" and "next_state" are the interaction's own fields, which Interaction
        // copies into the parameters. So the state that is checked and written belongs to that
        // child and is stored under its name.
        layer = jsonObject.getString("layer");
        nextState = jsonObject.getString("next_state");
        state = jsonObject.getString("state");
        nextLayer = jsonObject.getString("next_layer");
    }

    @Override
    public String execute(AbstractLayer layer) {
        String nextState = null;
        if (layer instanceof CompositeLayer) {
            String currentState = HomeAppDB.readState(context, this.layer);
            // Runs when there is no stored state and the configured state equals "initial", or
            // when the stored state equals state (case-insensitive).
            if ((currentState == null && "initial".equalsIgnoreCase(state)) || (currentState != null && currentState
                    .equalsIgnoreCase(state))) {
                AbstractLayer childLayer1 = ((CompositeLayer) layer).findLayer(this.layer);
                if (childLayer1 != null) {
                    childLayer1.setEnabled(false);
                    childLayer1.startEngine();
                }
                AbstractLayer childLayer2 = ((CompositeLayer) layer).findLayer(nextLayer);
                if (childLayer2 != null) {
                    childLayer2.setEnabled(true);
                    childLayer2.startEngine();
                    // Example: with layer "door", state "closed", next_layer "doorOpen" and
                    // next_state "open", and "closed" stored, the task hides door, shows doorOpen
                    // and stores "open" for door. The write is skipped when doorOpen is not found.
                    HomeAppDB.writeState(context, this.layer, this.nextState);
                }
            }
        }
        
        // This always returns null, so the calling strategy saves the interaction's configured
        // next state under the composite's own name.
        return nextState;
    }

    @Override
    public void reset() {
        context = null;
        layer = null;
        nextLayer = null;
    }

}
