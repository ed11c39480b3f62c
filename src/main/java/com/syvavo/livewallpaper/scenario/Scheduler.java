package com.syvavo.livewallpaper.scenario;

import android.content.Context;

import com.syvavo.livewallpaper.db.HomeAppDB;

import org.json.JSONObject;

/**
 * Schedules layer changes that tasks ask for at run time, through the controller that drives the
 * scenario.
 */
public class Scheduler {
	private static final Scheduler instance = new Scheduler();
	private ScenarioController controller;

	public static Scheduler getInstance() {
		return instance;
	}

	public void setController(ScenarioController controller) {
		this.controller = controller;
	}

	/**
	 * Records a schedule of the task taskClass on layer, due at end, and queues it. start is the
	 * time it is set (ms since 1970).
	 */
	public void scheduleFromTimes(Context context, int action, String state, long start, long end, String layer,
			String notification, String taskClass, JSONObject params) {
		Schedule schedule = new Schedule(context, action, state, start, end - start, layer, notification, taskClass, params);
		HomeAppDB db = new HomeAppDB(context).open();
		db.insertSchedule(action, start, end - start, layer, notification, taskClass, schedule.getParameters().toString());
		db.close();
		controller.scheduleOne(schedule);
	}
}
