/*
 * Hosts the app's preference screen, bound to the "messi_settings" file that the other activities
 * also read. onCreate redirects to InstallPopupActivity until that file holds "firstStart", then
 * binds and inflates the screen and fits the header image to the screen width. Every stored change
 * reaches onSharedPreferenceChanged, which broadcasts a preferences event, copies the data
 * collection choice into the ads library and logs analytics. Clicks on link entries go through
 * onPreferenceTreeClick, which uses isIntentHandled to choose between a native app and a web page.
 * The change listener is registered in onCreate and removed in onDestroy.
 */
package com.quaretec.messi.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceScreen;
import android.util.DisplayMetrics;
import android.util.Log;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.List;

import com.quaretec.messi.R;
import com.quaretec.messi.util.AppRater;
import com.quaretec.messi.util.CustomAnalyticsTracker;
import com.quaretec.messi.util.DataCollection;
import com.quaretec.messi.util.ImageListPreferenceMultiSelect;

import unnamed.BroadcastSender;

/**
 * Provide a customized settings activity
 */
public class Settings extends PreferenceActivity implements SharedPreferences.OnSharedPreferenceChangeListener {

	/**
	 * Name of the shared preferences file; InstallPopupActivity reads and writes its "firstStart"
	 * key here, and the ad setup reads the data collection flag from it.
	 */
	public static final String PREFS_NAME = "messi_settings";
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // Until the install popup has stored "firstStart", the popup is started in its own task
        // and this activity is finished. The setup below still runs, because finish() does not
        // return from onCreate.
        if(!getSharedPreferences(PREFS_NAME, 0).contains("firstStart")) {
        	Intent n = new Intent(this, InstallPopupActivity.class);
        	n.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        	startActivity(n);
        	finish();
        } else {
        	CustomAnalyticsTracker.getInstance(this).trackScreen("Settings");
        }
       
        // Must come before addPreferencesFromResource so the inflated preferences read and write
        // this file instead of the default one; the change listener watches the same file.
        getPreferenceManager().setSharedPreferencesName(PREFS_NAME);
        getPreferenceManager().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
        setTitle(R.string.settings_title);
        setContentView(R.layout.preferencescreen_layout);
        
        addPreferencesFromResource(R.xml.preference_header);
        scaleHeaderImage();
    }
	
	/**
	 * Tries the Facebook app's profile URI first and falls back to the web profile page when no
	 * installed activity resolves it.
	 */
	public Intent buildFacebookIntent(Context context, String faceBookNum) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("fb://profile/" + faceBookNum));
        if (!isIntentHandled(intent)) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/" + faceBookNum));
        }
        return intent;
    }
	
	/**
	 * Uses the same app-first pattern: the configured link is prefixed with the YouTube app
	 * scheme, and if nothing resolves that URI, the link itself is opened.
	 */
	public Intent buildYouTubeIntent(Context context){
	  String link = context.getResources().getString(R.string.setting_youtube_link);
	  Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("vnd.youtube://" +link));
	  if (!isIntentHandled(intent)) {
	    intent = new Intent(Intent.ACTION_VIEW, Uri.parse(context.getResources().getString(R.string.setting_youtube_link)));
	   }
	   return intent;
	 }
	
	/**
	 * Opens the configured screen name in the Twitter app when an activity resolves it; otherwise
	 * the separate web link string is used.
	 */
	public Intent buildTwitterIntent(Context context){
      String TwitterScreenName = context.getResources().getString(R.string.twitter_screen_name);
      Intent twitter = new Intent(Intent.ACTION_VIEW, Uri.parse("twitter://user?screen_name=" + TwitterScreenName));
      if (!isIntentHandled(twitter)){
        twitter = new Intent(Intent.ACTION_VIEW, Uri.parse(context.getResources().getString(R.string.setting_twitter_link)));

      }
      return twitter;
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, including returns from the pages opened from this screen, with
		// "settings" as the source tag.
		AppRater.countClickAndPrompt(this,"settings");
	}
	
	@Override
    protected void onPause() {
		super.onPause();
		// Closes any rating dialog that is still showing so it is not left attached to this paused
		// activity's window.
		if(AppRater.getDialog() != null) {
			AppRater.getDialog().dismiss();
		}
	}
	
	@Override
	protected void onDestroy() {
		// Pairs with the registration in onCreate and runs before super.onDestroy, so no change is
		// delivered to a destroyed activity.
		getPreferenceManager().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
		super.onDestroy();
	}
	
	/**
	 * The broadcast carries no extras, so receivers must reread the settings file to learn what
	 * changed.
	 */
	private boolean sendPreferencesEvent() {
        Intent i = new Intent("com.syvavo.event.preferences");
        boolean success = BroadcastSender.getInstance(this).sendBroadcast(i);
        return success;
    }
	
	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
		// Sent first and for every key, including keys that have no tracking branch below.
		sendPreferencesEvent();
		CustomAnalyticsTracker ct = CustomAnalyticsTracker.getInstance(this);
		if(key.equalsIgnoreCase("transition_effect")) {
			// A missing value reads as "7". Ids outside 0 to 7 leave the label empty, and the
			// empty label is still tracked; for example, "2" logs "slide right".
			String transID = sharedPreferences.getString("transition_effect", "7");
			String transitionMode = "";
			if(transID.equalsIgnoreCase("0")) {
				transitionMode = "cross fade";
			} else if (transID.equalsIgnoreCase("1")) {
				transitionMode = "flip";
			} else if (transID.equalsIgnoreCase("2")) {
				transitionMode = "slide right";
			} else if (transID.equalsIgnoreCase("3")) {
				transitionMode = "slide down";
			} else if (transID.equalsIgnoreCase("4")) {
				transitionMode = "fade to black";
			} else if (transID.equalsIgnoreCase("5")) {
				transitionMode = "flash";
			} else if (transID.equalsIgnoreCase("6")) {
				transitionMode = "gallery";
			} else if (transID.equalsIgnoreCase("7")) {
				transitionMode = "slide left";
			}
			
			ct.trackEvent("SETTINGS_INTERACTION", "Video Transition settings", transitionMode, 0);
		} else if(key.equalsIgnoreCase("notification_list")) {
			// The stored string holds every selected value, and splitValues breaks it into
			// entries, where "0" marks SMS and "1" marks Gmail. Both flags are always tracked as
			// on or off, and a null split tracks both as off.
			String prefValues = sharedPreferences.getString("notification_list", "0OV=I=XseparatorX=I=VO1");
			String[] values = ImageListPreferenceMultiSelect.splitValues(prefValues);
			boolean smsNotification = false;
			boolean gmailNotification = false;
			
			if(values != null) {
				for(int i = 0; i < values.length; i++) { 
		           if(values[i].equalsIgnoreCase("0")) {
		        	  smsNotification = true;
		           } else if(values[i].equalsIgnoreCase("1")) {
		        	   gmailNotification = true;
		           }
				}
			}
			
			
			if(smsNotification) {
				ct.trackEvent("SETTINGS_INTERACTION", "Notification settings", "sms notification on", 0);
			} else {
				ct.trackEvent("SETTINGS_INTERACTION", "Notification settings", "sms notification off", 0);
			}
			
			 if(gmailNotification) {
				ct.trackEvent("SETTINGS_INTERACTION", "Notification settings", "gmail notification on", 0);
			} else {
				ct.trackEvent("SETTINGS_INTERACTION", "Notification settings", "gmail notification off", 0);
			}
		} else if(key.equalsIgnoreCase("tap_effect")) {
			// A missing value reads as "1", which logs "pause video"; any other id tracks an empty
			// label.
			String interactionId = sharedPreferences.getString("tap_effect", "1");
			String interaction = "";
			if(interactionId.equalsIgnoreCase("0")) {
				interaction = "transition video";
			} else if(interactionId.equalsIgnoreCase("1")) {
				interaction = "pause video";
			}
			ct.trackEvent("SETTINGS_INTERACTION", "Double Tap Settings", interaction, 0);
		} else if(key.equalsIgnoreCase("data_collection")) {
			// A missing value reads as "0", which enables collection. "0" and "1" set both the app
			// flag and the ads library flag; any other value changes neither, and the flag read
			// back is tracked as "true" or "false".
			String dataCollection = sharedPreferences.getString("data_collection", "0");
			if(dataCollection.equalsIgnoreCase("0")) {
				DataCollection.setDataCollectionEnabled(sharedPreferences, true);
				com.syvavo.ads.util.DataCollection.setEnabled(this, true);
			} else if(dataCollection.equalsIgnoreCase("1")) {
				DataCollection.setDataCollectionEnabled(sharedPreferences, false);
				com.syvavo.ads.util.DataCollection.setEnabled(this, false);
			}
			
			ct.trackEvent("SETTINGS_INTERACTION", "Data Collection Settings", DataCollection.isDataCollectionEnabled(sharedPreferences) + "", 0);
		}
      
	}
	 
	@Override
	public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen, Preference preference) {
	    // A preference without a key maps to an empty string, which matches no branch and is
	    // passed to the superclass.
	    final String key = preference.getKey() != null ? preference.getKey() : "";
	    boolean handled = false;
	    CustomAnalyticsTracker ct = CustomAnalyticsTracker.getInstance(this);
	    
	    // Keys not handled here, the tutorial link among them, fall through to the superclass, which
	    // handles nested screens; otherwise the preference then starts its own intent.
	    if(key.equals("tutorial_link")) {
	    	ct.trackEvent("SETTINGS_INTERACTION", "Tutorial Click", "tutorial", 0);
	    } else if(key.equals("rate_link")) {
	    	ct.trackEvent("SETTINGS_INTERACTION", "Misc Settings", "pop up rate window initiated", 0);
	    	// The editor belongs to the separate "apprater" file, so rating state written through
	    	// it does not reach onSharedPreferenceChanged.
	    	AppRater.showRatingDialog(this, this.getSharedPreferences("apprater", 0).edit(), "ratings_initiated_from_settings");
	    	handled = true;
	    }  else if(key.equals("team_messi_facebook_banner")) {
	    	ct.trackEvent("SETTINGS_INTERACTION", "Team Messi FaceBook Click", "team messi facebook", 0);
	    	Intent fb = buildFacebookIntent(this, getResources().getString(R.string.team_messi_fb_id));
	        startActivity(fb);
	    	handled = true;
	    }  else if(key.equals("leo_messi_facebook_banner")) {
	    	ct.trackEvent("SETTINGS_INTERACTION", "Leo Messi FaceBook Click", "leo messi facebook", 0);
	    	Intent fb = buildFacebookIntent(this, getResources().getString(R.string.leo_messi_fb_id));
	        startActivity(fb);
	    	handled = true;
	    } else if(key.equals("twitter_banner")) {
	    	ct.trackEvent("SETTINGS_INTERACTION", "Twitter Click", "twitter", 0);
	    	Intent twitter = buildTwitterIntent(this);
	        startActivity(twitter);
	    	handled = true;
	    } else if(key.equals("widget_tutorial")) {
	    	ct.trackEvent("SETTINGS_INTERACTION", "Widget Tutorial Click", "widget tutorial", 0);
	    	startActivity(new Intent(this, WidgetTutorialActivity.class));
	    	handled = true;
	    }  else if(key.equals("youtube_banner")) {
	    	ct.trackEvent("SETTINGS_INTERACTION", "YouTube Click", "youtube", 0);
	    	Intent intent = buildYouTubeIntent(this);
		    startActivity(intent);
	    	handled = true;
	    }  else if(key.equals("share_banner")) {
	    	// Track
	    	ct.trackEvent("SETTINGS_INTERACTION", "Share Click", "share", 0);
	    	// Share
	      	String chooserTitle;
	      	String intentText;
	    	// Parsing the link and printing it back leaves the download link text; the share text
	    	// is the message, then a space, then this link.
	    	String uri = Uri.parse(getResources().getString(R.string.app_download_link)).toString();
			String subject = getResources().getString(R.string.main_navigation_bar_title);
			chooserTitle = getResources().getString(R.string.settings_share_app_dialog_title) + " "
			+ getResources().getString(R.string.main_navigation_bar_title);
			intentText = getResources().getString(R.string.share_app_message) + " " + uri;
	
			Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
	
			shareIntent.setType("text/plain");
			shareIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, subject);
			shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, intentText);
			shareIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON, R.drawable.icon);
	
			// Create intent to show the chooser dialog
			Intent chooser = Intent.createChooser(shareIntent, chooserTitle);
			chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(chooser);
	    	
	    	handled = true;
	    } else if(key.equals("legal")) {
	    	ct.trackEvent("SETTINGS_INTERACTION", "Legal Click", "legal", 0);
	    	startActivity(new Intent(this, Legal.class));
	    	handled = true;
	    }
	    
	    
	    if (!handled) {
	      handled = super.onPreferenceTreeClick(preferenceScreen, preference);
	    }
	    
	    return handled;
	}
	
	/**
	 * True when at least one activity accepts the intent as a default-category launch, which is
	 * what startActivity needs for an implicit intent.
	 */
	private boolean isIntentHandled(Intent intent) {
	  PackageManager packageManager = getPackageManager();
	  List<ResolveInfo> activities = packageManager.queryIntentActivities(
	    intent, PackageManager.MATCH_DEFAULT_ONLY);
	  return activities.size() > 0;
	}
	
	/**
	 * Scales the header bitmap by the smaller of the two ratios, so its longer side equals the
	 * screen width. For example, a screen width of 1080 and a 540 by 270 bitmap give xScale 2.0,
	 * yScale 4.0 and scale 2.0, producing 1080 by 540. The step is skipped when there is no
	 * drawable, and the drawable must be a BitmapDrawable.
	 */
	private void scaleHeaderImage() {
		ImageView header = (ImageView)findViewById(R.id.header_image);
		Drawable d = header.getDrawable();
		if(d != null) {
			Bitmap bm = ((BitmapDrawable)d).getBitmap();
			DisplayMetrics metrics = getResources().getDisplayMetrics();
			int bmWidth = bm.getWidth();
			int bmHeight = bm.getHeight();
			int bounding = metrics.widthPixels;
			
			Log.i("Test", "original width = " + Integer.toString(bmWidth));
	        Log.i("Test", "original height = " + Integer.toString(bmHeight));
	        Log.i("Test", "bounding = " + Integer.toString(bounding));

	        // Determine how much to scale: the dimension requiring less scaling is
	        // closer to the its side. This way the image always stays inside your
	        // bounding box AND either x/y axis touches it.  
	        float xScale = ((float) bounding) / bmWidth;
	        float yScale = ((float) bounding) / bmHeight;
	        float scale = (xScale <= yScale) ? xScale : yScale;

	        Log.i("Test", "xScale = " + Float.toString(xScale));
	        Log.i("Test", "yScale = " + Float.toString(yScale));
	        Log.i("Test", "scale = " + Float.toString(scale));

	        // Create a matrix for the scaling and add the scaling data
	        Matrix matrix = new Matrix();
	        matrix.postScale(scale, scale);

	        // Create a new bitmap and convert it to a format understood by the ImageView 
	        Bitmap scaledBitmap = Bitmap.createBitmap(bm, 0, 0, bmWidth, bmHeight, matrix, true);
	        int w2 = scaledBitmap.getWidth();
	        int h2 = scaledBitmap.getHeight();

	        // Apply the scaled bitmap
	        BitmapDrawable bmpDraw = new BitmapDrawable(scaledBitmap);

	        // Now change ImageView's dimensions to match the scaled image
	        Log.i("Test", "scaled width = " + Integer.toString(w2));
	        Log.i("Test", "scaled height = " + Integer.toString(h2));

	        header.setImageDrawable(bmpDraw);
	        // Resizes the view to the exact scaled size; the cast requires the header's parent to
	        // be a LinearLayout.
	        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)header.getLayoutParams();
	        params.width = w2;
	        params.height = h2;
	        
	        header.setLayoutParams(params); 
	       
	        Log.i("Test", "done");
		}
	}
    
	 
	
}
