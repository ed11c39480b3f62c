/*
 * A screen region that toggles its layer on or off when acted on.
 */
package com.syvavo.livewallpaper.scenario;

import android.content.Context;

/**
 * Describes an button action {@link Action}
 * Enables or disable the layer
 */
public class ButtonAction extends Action {
	private String actionName;
	private Layer layer;
	
	public ButtonAction(Context c, Layer layer, float left, float top, float right, float bottom, String actionName) {
		super(c, left, top, right, bottom);
		this.actionName = actionName;
		this.layer = layer;
	}

	@Override
	public boolean perform(Context c, String action, int x, int y) {
		boolean handled = false;
		// Only an action name of enable, in any case, is handled; any other name returns false so
		// the caller can treat the event as unhandled.
		if(actionName.equalsIgnoreCase("enable")) {
			layer.setEnabled(layer.isEnabled()?false:true); 
			handled = true;
		}
		return handled;
	}
}
