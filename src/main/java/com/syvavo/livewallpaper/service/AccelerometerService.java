package com.syvavo.livewallpaper.service;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;

public class AccelerometerService implements NotificationService {

	private static final String TAG = "AccelerometerService";

	Context context;

	private SensorManager sensorManager = null;

	private AccelerometerService$SensorListener sensorListener = null;

	NotificationListener listener = null;

	private boolean registered = false;

	public AccelerometerService(Context context) {
		this.context = context;
		this.listener = null;
	}
	
	@Override
	public void start(Context context) {
		if (!registered) {
			sensorListener = new AccelerometerService$SensorListener(this);
			sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
	        sensorManager.registerListener(sensorListener, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_GAME);
			registered = true;
		}
	}

	@Override
	public void stop(Context context) {
		if (registered) {
			sensorManager.unregisterListener(sensorListener);
			registered = false;
		}
	}

	@Override
	public void setListener(NotificationListener listener) {
		this.listener = listener;
	}

	public NotificationListener getListener() {
		return this.listener;
	}

}
