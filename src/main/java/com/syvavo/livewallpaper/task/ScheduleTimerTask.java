package com.syvavo.livewallpaper.task;

import com.syvavo.livewallpaper.scenario.Schedule;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Runs the work of one Schedule once, whether the executor or the validator starts it first.
 */
public class ScheduleTimerTask implements Runnable {
	private final Schedule schedule;
	private final Runnable work;
	private final AtomicBoolean started = new AtomicBoolean(false);
	private volatile boolean finished = false;

	public ScheduleTimerTask(Schedule schedule, Runnable work) {
		this.schedule = schedule;
		this.work = work;
	}

	@Override
	public void run() {
		if (!started.compareAndSet(false, true)) return;
		try {
			work.run();
		} finally {
			finished = true;
		}
	}

	public Schedule getScheduledItem() {
		return schedule;
	}

	public boolean isStarted() {
		return started.get();
	}

	public boolean isFinished() {
		return finished;
	}
}
