/*
 * Starts scheduled timer tasks in the background: each task whose scheduled item is active and
 * which has not started gets its own thread, and active tasks that have started and finished are
 * counted.
 */
package com.syvavo.livewallpaper.task;

import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;

public class ScenarioValidatorTask extends AsyncTask<Void, Void, Void> {
	private static final int LIMIT=3;
	
	@SuppressWarnings("rawtypes")
	private ArrayList tasks=null;
	private int count=0;
	
	@SuppressWarnings("rawtypes")
	public ScenarioValidatorTask(ArrayList tasks){
		this.tasks=tasks;
		count=0;
	}
	
	@Override
	protected Void doInBackground(Void... params) {
		try{
			@SuppressWarnings("unused")
			Date now=Calendar.getInstance().getTime();
			for(@SuppressWarnings("rawtypes") Iterator it=tasks.iterator(); it.hasNext();){
				// The raw list must hold only ScheduleTimerTask objects; anything else throws
				// ClassCastException, which the outer catch prints, ending the loop.
				ScheduleTimerTask task=(ScheduleTimerTask)it.next();
				if(task.getScheduledItem().isActive()){
					if(task.isStarted()){
						// Count tasks that already ran to completion
						if(task.isFinished()){
							count++;
						}
					}else{
						new Thread(task).start();
					}
				}
			}
			if(count>LIMIT){
				
			}
		}catch (Throwable e) {
			e.printStackTrace();
		}
		return null;
	}
	
}
