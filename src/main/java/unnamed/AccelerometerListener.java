package unnamed;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

import valrarix._engine30.BaseWallpaperService;
import valrarix._engine30.Vector3;

/**
 * A sensor listener that connects to the accelerometer and notifies the attached
 * wallpaper engine of sensor changes. Also processes sensor data and synthesizes
 * smoothed linear acceleration in real-time via a simplified digital low pass filter.
 */
public final class AccelerometerListener implements SensorEventListener {
	private BaseWallpaperService.BaseWallpaperEngine engine; 
	private boolean filterEnabled;
	private long lastTimestamp;
	private final Vector3 gravity;
	private final Vector3 linearAcceleration;
	
	/**
	 * Creates a new sensor listener and attaches it to the given engine.
	 * This wallpaper engine will get all future sensor changes via this
	 * listener's accelerometer.
	 */
	private AccelerometerListener(BaseWallpaperService.BaseWallpaperEngine attachedEngine) {
		engine = attachedEngine;
		filterEnabled = false;
		lastTimestamp = 0;
		gravity = new Vector3();
		linearAcceleration = new Vector3();
	}

	/**
	 * The byte argument is never read; it only selects this public constructor.
	 */
	public AccelerometerListener(BaseWallpaperService.BaseWallpaperEngine attachedEngine, byte ignored) {
		this(attachedEngine);
	}
	
	/**
	 * Sets the filter flag. The flag is only stored and reported by
	 * {@link #isFilterEnabled()}.
	 */
	public final void setFilterEnabled(boolean enabled) {
		if (enabled) {
			filterEnabled = true;
		} else {
			filterEnabled = false;
		}
	}
	
	/**
	 * Returns the flag stored by {@link #setFilterEnabled(boolean)}.
	 * 
	 * @return true if the flag is set, or false otherwise
	 */
	public final boolean isFilterEnabled() {
		return filterEnabled;
	}

	/**
	 * Called automatically by Android when the accuracy of the sensor
	 * being listened to changes. Accuracy changes are ignored.
	 * 
	 * @param sensor the sensor whose accuracy is being changed
	 * @param accuracy the new accuracy of the sensor
	 */
	@Override
	public final void onAccuracyChanged(Sensor sensor, int accuracy) {
		
	}
	
	/**
	 * Called automatically by Android when the attached
	 * sensor experiences a value change.
	 * 
	 * @param event the sensor event that provides a new value
	 */
	@Override
	public final void onSensorChanged(SensorEvent event) {
		// Readings from any other sensor type are ignored.
		if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
			// Low-pass filter the raw readings into a gravity estimate; what
			// remains of each reading is the linear acceleration.
			
			if (lastTimestamp == 0) {
				// The first reading seeds gravity. Its time delta is 0, so alpha is 1 and linear
				// acceleration starts at 0.
				lastTimestamp = event.timestamp;
				gravity.set(event.values[0], event.values[1], event.values[2]);
			}
			
			// Event timestamps are in nanoseconds.
			final double timeDeltaNanoseconds = event.timestamp - lastTimestamp;
			lastTimestamp = event.timestamp;
			// This is the filter time constant of one twelfth of a second.
			final double timeConstant = 0.083333333333333333;
			double newTimeSeconds = timeDeltaNanoseconds * (0.000000001);
			// alpha = T / (T + dt). At dt = 20 ms, 0.0833 / 0.1033 ≈ 0.81, so gravity moves about
			// 19% toward each reading. Longer gaps give the new reading more weight.
			float alpha = (float) (timeConstant / (timeConstant + newTimeSeconds));

			gravity.x = alpha * gravity.x + ( 1.0f - alpha ) * event.values[0];
			gravity.y = alpha * gravity.y + ( 1.0f - alpha ) * event.values[1];
			gravity.z = alpha * gravity.z + ( 1.0f - alpha ) * event.values[2];
			
			linearAcceleration.x = event.values[0] - gravity.x;
			linearAcceleration.y = event.values[1] - gravity.y;
			linearAcceleration.z = event.values[2] - gravity.z;
			
			// The same two vector instances are passed on every event and overwritten by the next
			// one, so a renderer must copy values it keeps.
			BaseWallpaperService.BaseWallpaperEngine.getRenderSurface(engine).renderer.onAccelerometerChanged(gravity, linearAcceleration);
		}
	}
	
}
