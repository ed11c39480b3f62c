package com.syvavo.livewallpaper.service;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.os.Bundle;

public class AccelerometerService$SensorListener implements SensorEventListener {

	private Bundle values;

	final AccelerometerService service;
	
	public AccelerometerService$SensorListener(AccelerometerService service) {
		this.service = service;
		values = new Bundle();
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {

	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
			if (service.listener != null) {
				values.clear();
				values.putFloat("x", event.values[0]);
				values.putFloat("y", event.values[1]);
				values.putFloat("z", event.values[2]);
				service.listener.onNotification(service.context, values);
			}
		}
	}

}
