/*
 * Relays a preferences broadcast to the weather engine. When the action equals
 * com.homeapp.event.preferences, ignoring case, it calls stopUpdates, then reloadCity to reread
 * the city and its weather, then startUpdates.
 */
package com.syvavo.livewallpaper.graphic;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Event listener for broadcasts to update the weather engine.
 */
public class GLWeatherGraphicEngine$onEventReceiver extends BroadcastReceiver
{

	final GLWeatherGraphicEngine engine;
	
	public GLWeatherGraphicEngine$onEventReceiver(GLWeatherGraphicEngine engine2)
	{
		super();
		engine = engine2;
	}

	@Override
	public void onReceive(Context context, Intent intent)
	{   
		if (intent.getAction().equalsIgnoreCase("com.homeapp.event.preferences"))
		{
			engine.stopUpdates();
			engine.reloadCity();
			engine.startUpdates();
		}
	}   
}
