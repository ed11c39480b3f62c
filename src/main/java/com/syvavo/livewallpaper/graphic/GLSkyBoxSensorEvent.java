/*
 * Forwards accelerometer events for a layer to that layer's engine. The engine must be a GLSkyBox,
 * or the cast throws ClassCastException. onEvent always returns false.
 */
package com.syvavo.livewallpaper.graphic;

import android.content.Context;

import com.syvavo.livewallpaper.scenario.Layer;
import com.syvavo.livewallpaper.scenario.SensorEvent;

public class GLSkyBoxSensorEvent extends SensorEvent
{
	private Layer layer;
	
	public GLSkyBoxSensorEvent(Layer layer, String m_configPath)
	{
		super(layer);
		
		this.layer = layer;
	}
	
	@Override
	public boolean onEvent(Context context, String eventName, float accelX, float accelY, float accelZ, long timeMs)
	{
		((GLSkyBox) layer.getEngine()).onSensorEvent(accelX, accelY, accelZ, timeMs);
		return false;
	}
}
