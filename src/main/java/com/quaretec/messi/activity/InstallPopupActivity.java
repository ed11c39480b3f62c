/*
 * Sends the user, once after install, into the system live wallpaper picker for this app's
 * wallpaper service. A first launch is detected by the "firstStart" key that Settings also checks.
 * On that launch the activity stores the key and starts the picker for a result, and
 * onActivityResult closes the activity when the picker returns. If the picker cannot start, an
 * error dialog handles the closing instead, and every later launch finishes at once.
 */
package com.quaretec.messi.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.Toast;

import com.syvavo.ads.AdInitializer;
import com.syvavo.ads.InAppAction;
import com.quaretec.messi.R;
import com.quaretec.messi.util.DataCollection;
import com.quaretec.messi.wallpaper.WallpaperService;

public class InstallPopupActivity extends Activity {
	
	/**
	 * The component built from this class is passed to the direct preview, so the picker opens on
	 * this wallpaper rather than on a list.
	 */
	private static final Class WALLPAPER_SERVICE_CLASS = WallpaperService.class;
	
	private static final String ACTION_CHANGE_LIVE_WALLPAPER = "android.service.wallpaper.CHANGE_LIVE_WALLPAPER";
    private static final String EXTRA_LIVE_WALLPAPER_COMPONENT = "android.service.wallpaper.extra.LIVE_WALLPAPER_COMPONENT";
	
	/**
	 * Identifies the picker request; onActivityResult acts only on results that carry this code.
	 */
	private int REQUEST_CODE = 1;
	private boolean resultPending = true; // false when the wallpaper picker could not be started
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // Initialize ads with the user's data collection choice
        AdInitializer.initialize(this, DataCollection.isDataCollectionEnabled(getSharedPreferences(
        		Settings.PREFS_NAME, 0)));
        // This event fires on every launch, before the first-launch check.
        InAppAction.fireEvent(this, "LWP_INSTALL");
        
        if(isFirstLaunch()) {
        	// The key is stored before the picker starts, so a failed or cancelled picker still
        	// uses up the first launch. commit() writes synchronously, so Settings sees the key at
        	// once.
        	markFirstStart();
        	// Open the preview of this wallpaper directly where supported, otherwise the chooser
        	if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
        		try {
            		ComponentName wallpaperService = new ComponentName(this, WALLPAPER_SERVICE_CLASS);
                    Intent intent = new Intent ();
                    intent.setAction(ACTION_CHANGE_LIVE_WALLPAPER);
                    intent.putExtra(EXTRA_LIVE_WALLPAPER_COMPONENT, wallpaperService);
                    startActivityForResult(intent, REQUEST_CODE);	
            	} catch(Exception e) {
            		// Cleared so onActivityResult will not finish the activity; the dialog's Ok
            		// button does that instead.
            		resultPending = false;
            		showLoadError();
            	}
        	} else { // older devices: live wallpaper chooser
        		// The long toast is shown before the chooser starts and is cancelled below if the
        		// chooser cannot start, so it does not sit over the error dialog.
        		Toast toast = Toast.makeText(getApplicationContext(), getResources().getString(R.string.messi_popup_pick_info), Toast.LENGTH_LONG);
                toast.setGravity(Gravity.BOTTOM, 5, 5);
                toast.show();
                
            	try {
            		Intent intent = new Intent();
            		intent.setAction("android.service.wallpaper.LIVE_WALLPAPER_CHOOSER");
            		startActivityForResult(intent, REQUEST_CODE);
            	} catch (Exception e) {
            		resultPending = false;
            		toast.cancel();
            		showLoadError();
            	}
        	}
        } else {
        	finish();
        }
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(requestCode == REQUEST_CODE) {
			if(resultPending) {
				finish();
			}
		}
	}
	
	/**
	 * Only the Ok button finishes the activity, because the dialog is cancelable and has no cancel
	 * listener.
	 */
	private void showLoadError() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Problem Loading Live Wallpaper");
        builder.setMessage("Your device might not support live wallpapers. Check to see if your device supports live wallpapers by doing the following:\n\nHome > Menu > Wallpaper > Live Wallpapers\n");
        builder.setCancelable(true);
        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                finish();
            }
        });

        AlertDialog alert = builder.create();
        alert.show();
	}
	
	/**
	 * True until markFirstStart has stored the key; only the key's presence is tested, not its
	 * value.
	 */
	private boolean isFirstLaunch() {
		SharedPreferences settings = getSharedPreferences(Settings.PREFS_NAME, 0);
		return !settings.contains("firstStart");
	}
	
	private void markFirstStart() {
		SharedPreferences settings = getSharedPreferences(Settings.PREFS_NAME, 0);
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean("firstStart", true);
		editor.commit();
	}
}
