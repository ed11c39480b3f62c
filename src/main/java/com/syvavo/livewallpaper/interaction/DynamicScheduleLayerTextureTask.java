/*
 * Task that does not change the layer now. Instead, it asks the Scheduler to run a
 * LayerTextureTask for this layer's name, passing the texture and activate flag as that task's
 * "texture" and "enable" parameters.
 */
package com.syvavo.livewallpaper.interaction;

import android.content.Context;

import com.syvavo.livewallpaper.scenario.AbstractLayer;
import com.syvavo.livewallpaper.scenario.Scheduler;

import org.json.JSONException;
import org.json.JSONObject;

public class DynamicScheduleLayerTextureTask implements Task {
    private Context context = null;
    private String texture = null;
    private boolean activate = false;

    public DynamicScheduleLayerTextureTask(Context context) {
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

        JSONObject params;
		try {
			params = new JSONObject();			
			params.put("texture", texture);
			params.put("enable", activate);
			long now = System.currentTimeMillis();
			// The schedule window runs from now until 10000 ms (10 seconds) later.
			long scheduleTime = now + 10000;
        	Scheduler.getInstance().scheduleFromTimes(context, 0, "", now, scheduleTime, layer.getName(), "", "com.syvavo.livewallpaper.interaction.LayerTextureTask", params);
		} catch (JSONException e) {
			// A JSON failure is only printed, and execute still returns null.
			e.printStackTrace(); 
		}

        
        return nextState;
    }

    @Override
    public void reset() {
        context = null;
        texture = null;
    }
}
