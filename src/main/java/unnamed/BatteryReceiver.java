package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import valrarix._engine30.BatteryCheckTask;

/**
 * Receives broadcasts and uses them to fire the wallpaper's
 * battery level check task.
 */
public final class BatteryReceiver extends BroadcastReceiver {
	private BatteryCheckTask task;
	
	/**
	 * Creates a new battery receiver, that can fire the given battery task
	 * off to its handler.
	 * 
	 * @param batteryTask a battery-check task that the receiver will enqueue
	 * whenever a broadcast is received
	 */
	private BatteryReceiver(BatteryCheckTask batteryTask) {
		super();
		this.task = batteryTask;
	}

	/**
	 * The byte argument is never read; it only selects this public constructor.
	 */
	public BatteryReceiver(BatteryCheckTask batteryTask, byte ignored) {
		this(batteryTask);
	}
	
	/**
	 * Receives a broadcast and reposts the battery check task
	 * on its handler.
	 * 
	 * @param context the context this application exists in
	 * @param intent the android intent to respond to
	 */
	@Override	
	public final void onReceive(Context context, Intent intent) {
		// Fire the battery level checking callback, to update
		// battery levels in the wallpaper.
		BatteryCheckTask.getHandler(task).removeCallbacks(task);
		// Pending copies were removed just above, so a burst of broadcasts leaves at most one run
		// queued.
		BatteryCheckTask.getHandler(task).post(task);
	}
}
