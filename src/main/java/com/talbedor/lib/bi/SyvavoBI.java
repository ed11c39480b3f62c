/*
 * Records analytics events and campaign steps in local tables and sends them to the server in the
 * background. Each log call inserts one row and then calls scheduleSending. A single-thread
 * scheduled executor, kept in static state, then runs sendPending each period. The executor shuts
 * itself down after a run that sent nothing while no new row was requested, and the next log call
 * creates a fresh one.
 */
package com.talbedor.lib.bi;

import android.content.Context;

import com.talbedor.lib.bi.db.CampaignDbAdaper;
import com.talbedor.lib.bi.db.EventDbAdaper;
import com.talbedor.lib.bi.utils.Defines;
import com.talbedor.lib.bi.utils.Funcs;
import com.talbedor.lib.identification.SyvavoIdentification;
import com.talbedor.lib.token.SyvavoToken;
import com.talbedor.lib.token.SyvavoToken.SyvavoLibException;

import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class SyvavoBI {
	static ScheduledExecutorService s = null;
	private static Integer period = null; 
	private static boolean requested = false;
	
	public static void start(Context context) {
		start(context, null);
	}

	/**
	 * delay is the sending period in seconds. It is stored on every call but is read only when a
	 * new executor is created. Initialization runs only while Defines.debugEnabled is still null,
	 * so later calls only change the period.
	 */
	public static void start(Context context, Integer delay) {
		period = delay;
		if (Defines.debugEnabled == null) {
			SyvavoToken.init(context);
			SyvavoIdentification.initialize(context);
			Defines.init(context);
			SyvavoIdentification.initialize(context);
			Funcs.log("SyvavoBiLib initialization - Version 5");
		}
	}

	public static void logEvent(Context context, String action) {
		logEvent(context, action, null, null);
	}

	public static void logEvent(Context context, String action, String option) {
		logEvent(context, action, option, null);
	}

	public static void logEvent(Context context, String action, String option, String params) {
		EventInfos ei = new EventInfos();
		ei.setAction(action);
		ei.setOption(option);
		ei.setParams(params);
		Funcs.log("Logging Event : " + ei);
		EventDbAdaper.getInstance(context).insert(ei);
		scheduleSending(context);
	}

	public static void logCampaign(Context context, Integer step) {
		logCampaign(context, step, null, null);
	}

	public static void logCampaign(Context context, Integer step, String campaign) {
		logCampaign(context, step, campaign, null);
	}

	public static void logCampaign(Context context, Integer step, String campaign, String custom) {
		CampaignInfos ci = new CampaignInfos();
		ci.setCampaign(campaign);
		ci.setStepId(step);
		ci.setCustom(custom);
		Funcs.log("Logging campaign  : " + ci);
		CampaignDbAdaper.getInstance(context).insert(ci);
		scheduleSending(context);
	}

	/**
	 * Events are sent before campaigns. If sending events throws, the campaign step is skipped for
	 * that run. The result is the sum of the rows sent by both.
	 */
	static int sendPending(Context context) throws SyvavoLibException, UnsupportedEncodingException, NoSuchAlgorithmException {
		int nb = 0;
		nb += EventInfos.sendEvents(context);
		nb += CampaignInfos.sendCampaigns(context);
		return nb;
	}

	private static synchronized void scheduleSending(final Context context) {
		// With no period set, the task runs every 60 seconds, and its first run comes 60 seconds
		// after the executor is created.
		int delay = period == null ? 60 : period;
		// This flag tells the running task that a new row arrived. It is set under the class lock,
		// the same lock the task takes to read it.
		requested = true;
		// While an executor exists, a call only sets the flag, and the task already scheduled
		// sends the new row on its next run, using the context it captured when it was created.
		if (s == null) {
			Funcs.log("Launch of the ScheduledExecutor");
			s = Executors.newScheduledThreadPool(1);
			Runnable r = new Runnable() {
				public void run() {
					try {
						synchronized (SyvavoBI.class) {
							// The flag is cleared before sending, so a row logged during the send
							// sets it again and keeps the executor alive.
							requested = false;
						}
						int nb = sendPending(context);  
						// Shutdown happens only after an empty run with no request since the flag
						// was cleared. For example, a run that sends 2 rows keeps the executor,
						// and the next empty run stops it.
						if (nb == 0) {
							synchronized (SyvavoBI.class) {
								if (!requested) {
									Funcs.log("No more tasks. Shutting down ScheduledExecutor");
									s.shutdown();
									s = null;
								}
							}
						}
					}
					catch (Exception e) {
						// Catching here keeps the fixed-rate task scheduled, since an exception
						// escaping run would cancel later runs; unsent rows are retried next
						// period.
						Funcs.log("Can't send Bi Infos : " + e.getMessage());
					}
				};
			};
		    s.scheduleAtFixedRate(r, delay, delay, TimeUnit.SECONDS);
		}
	}
}
