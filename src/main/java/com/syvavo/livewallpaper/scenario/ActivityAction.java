/*
 * Launches another app's launcher activity when its screen region is acted on: perform hands off
 * to launchApp, which looks up launcher activities for the configured package and starts the
 * matching one as a new task.
 */
package com.syvavo.livewallpaper.scenario;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.util.Log;

import java.util.Iterator;
import java.util.List;

/**
 * Describes an secondary activity action {@link Action}
 */
public class ActivityAction extends Action  {
	private final static String logTag = ActivityAction.class.getName();
	private String packageName;
	private Layer layer;
	
	public ActivityAction(Context c, Layer layer, float left, float top, float right, float bottom, String packageName) {
		super(c, left, top, right, bottom);
		this.packageName = packageName;
		this.layer = layer;
	}

	/**
	 * Ignores the action name and the coordinates, and reports the event as handled even when no
	 * matching app is found or the launch fails.
	 */
	@Override
	public boolean perform(Context c, String action, int x, int y) {
		launchApp(c);
		return true;
	}
	
    /**
     * Launch an application. 
     * Query the package manager for relevant apps, then search through 
     * and match with provided packageName
     * 
     * @param c
     */
    private void launchApp(Context c) {
		try {

			Intent mainIntent = new Intent(Intent.ACTION_MAIN);
			mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
			mainIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
			PackageManager packageManager = c.getPackageManager();
	        // Lists the activities that answer MAIN with the LAUNCHER category, so only apps with
	        // a launcher entry can match.
	        List<ResolveInfo> pkgAppsList = packageManager.queryIntentActivities(mainIntent, 0);
			
			Iterator<ResolveInfo> iterator = pkgAppsList.iterator();
			while (iterator.hasNext()) {
				ResolveInfo r = iterator.next();
				// Package names are compared ignoring case, and the first match ends the loop, so
				// a package with several launcher activities opens only the first one listed.
				if (r.activityInfo.packageName.equalsIgnoreCase(packageName)) {
					String activityName = r.activityInfo.name;
					String p = r.activityInfo.packageName;
					startLaunchActivity(c, p, activityName);
					break;
				}
			}
		} catch (ActivityNotFoundException e) {
			Log.e(logTag, "There was a problem loading the application: " + e.getMessage());
		}
	}
    
    /**
     * Launch provided application information
     * 
     * @param packageName
     * @param className
     */
    private void startLaunchActivity(Context c, String packageName, String className) {
        Intent i = new Intent(Intent.ACTION_MAIN);
        i.addCategory(Intent.CATEGORY_LAUNCHER);
        i.setComponent(new ComponentName(packageName, className));
        // NEW_TASK is required when startActivity is called from a context that is not an
        // Activity, such as a service context.
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        c.startActivity(i);
    }
}
