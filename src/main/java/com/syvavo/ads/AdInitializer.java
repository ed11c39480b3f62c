/*
 * Bootstraps the ad library from the config_ads.xml asset. Parsing fills static fields and copies
 * most values into the private "keys" preferences, so each getter can fall back to the stored
 * value and then to parsing the asset again. initialize runs parsing, database setup, one-time
 * user creation, seeding of rules and schedules from the campaign file, an optional config
 * refresh, GCM registration and rescheduling, in that order. The "is_initialized" flag is read
 * before it is set at the end, which is how the first run is told apart from later ones. All state
 * is static and shared across the process.
 */
package com.syvavo.ads;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.syvavo.ads.config.ConfigLoader;
import com.syvavo.ads.db.HappAdDBModel;
import com.syvavo.ads.model.Rule;
import com.syvavo.ads.model.Schedule;
import com.syvavo.ads.schedule.AdScheduler;
import com.syvavo.ads.user.User;
import com.syvavo.ads.util.CommonUtil;
import com.syvavo.ads.util.DataCollection;
import com.syvavo.ads.util.NetworkUtil;
import com.google.android.gcm.GCMRegistrar;

import java.io.IOException;
import java.io.InputStream;
import java.util.Calendar;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class AdInitializer {
		
	public static final String KEYS_PREFS_NAME = "keys";
	public static final String CONFIG_ASSET_FILE = "config_ads.xml";
	
	public static final String API_KEY_NAME = "api_key";
	public static final String STAGING_TAG = "staging";
	public static final String ENABLED_ATTR = "enabled";
	public static final String CAMPAIGN_FILE_TAG = "campaign_file";
	public static final String GCM_SENDER_ID_TAG = "gcm_sender_id";
	
	public static final String INITIALIZED_KEY = "is_initialized";
	public static final String DB_INITIALIZED_KEY = "isDbDataInitialized";
	
	public static final String KKO_PREFIX_TAG = "kko_prefix";
	
	public static final String APP_LOGIC_TAG = "app_logic";
	public static final String APP_LOGIC_ENABLED_KEY = "is_app_logic_enabled";
    
    public static final String AUTO_CONFIG_UPDATE_TAG = "auto_config_update";
    public static final String UPDATE_DAY_TAG = "update_day";
    public static final String UPDATE_TIME_TAG = "update_time";	
	
	public static final float VERSION = 2.0f;
	public static final String DEFAULT_API_KEY = "YOUR_DEFAULT_API_KEY";
	public static final String FIRST_START_KEY = "APP_FIRST_START";
	
	/**
	 * Values parsed from the config XML; each stays null until loadConfigXml or its getter fills
	 * it.
	 */
	public static String apiKey = null;
	public static String lastValue = null;
	public static String gcmSenderId = null;
	public static String campaignFile = null;
	public static String kkoPrefix = null;
	public static String appLogicActivity = null;
	
	private static boolean gcmEnabled = true;
	private static boolean appLogicEnabled = false;
	private static boolean autoConfigUpdate = false;
	
	/**
	 * Read and written only through getConfigValue and setConfigValue in this class; -1 until set.
	 */
	private static int configValue = -1;
	
	/**
	 * Cached on first use by getPrefs, so the Context passed first decides which SharedPreferences
	 * instance is reused afterwards.
	 */
	private static SharedPreferences prefs;
		
	/**
	 * Loads the config, sets up the stored campaign data on first run and registers for GCM.
	 * @param c
	 * @param countEvenOnFirstLaunch
	 * @return boolean
	 */
	public static boolean initialize(final Context c, boolean countEvenOnFirstLaunch) {
		// Any exception from here on is logged and skips the remaining steps, including
		// markInitialized, so the next call runs them again; the method returns true whenever it
		// returns normally.
		try {
			//Parse the config xml first
			loadConfigXml(c);
			
			// The database is set up before the rule and schedule saves further down.
			HappAdDBModel.initDatabase(c);
			
			// The user is created only while no earlier initialize has reached markInitialized.
			if (!isInitialized(c)) {
				User.create(c);
			}
			
			DataCollection.setEnabled(c, countEvenOnFirstLaunch);
			
			// Seeds stored campaign data only once. DB_INITIALIZED_KEY is set even when both lists
			// fail to load or come back empty, so later calls never read the campaign file again.
			if (campaignFile != null && !campaignFile.equalsIgnoreCase("") 
										&& !getPrefs(c).getBoolean(DB_INITIALIZED_KEY, false)) {	
				List<Rule> rules = null;
				List<Schedule> schedules = null;
				
				try {
					rules = CampaignWrapper.getRules(c);
					schedules = CampaignWrapper.getSchedules(c);
				} catch (Exception e) {
					e.printStackTrace();
				}						
				
				if (rules != null && rules.size() > 0) {
					Rule.saveRules(c, rules);
					Log.v("Initialize", "Rules initialized");
				}
				
				if (schedules != null && schedules.size() > 0) {
					Schedule.saveSchedules(c, schedules);
					Log.v("Initialize", "Schedules initialized");
				}
				
				// Ads are scheduled and the first-start time is stored only on this seeding run.
				AdScheduler.scheduleAds(c);
				//Record the time of the first start
				long firstStart = Calendar.getInstance().getTimeInMillis();
				Log.v("First Start", firstStart + "");
				getPrefs(c).edit().putLong(FIRST_START_KEY, firstStart).commit();
				
				getPrefs(c).edit().putBoolean(DB_INITIALIZED_KEY, true).commit();
			}
			
			NetworkUtil.enableHttpCache(c);
			
			// Reflects the auto_config_update attribute just parsed by loadConfigXml in this same
			// call.
			if (autoConfigUpdate) {
				ConfigLoader.loadConfig(c, false);
			}
			
			// Registration needs a non-empty API key, GCM enabled and a non-empty sender ID.
			// getApiKey may parse the asset again when no key is stored.
			if ((getApiKey(c) != null && !getApiKey(c).equalsIgnoreCase("")) 
						&& gcmEnabled && gcmSenderId != null && !gcmSenderId.equalsIgnoreCase("")) {
	            if (!GCMRegistrar.h(c)) {
	            	GCMRegistrar.register(c, new String[] { gcmSenderId });
	            }				
				Log.v("gcm", gcmSenderId);
			}
			
			// True only when an earlier initialize reached markInitialized, so the first run skips
			// rescheduling.
			if (isInitialized(c)) {
				AdScheduler.rescheduleAds(c);
			}	
			
			markInitialized(c);
			
		} catch (Exception e) {
			Log.e("Intialization Error", "Oops, Something went wrong");
			e.printStackTrace();
		}
		
		
		return true;
	}
	
	private static void markInitialized(Context c) {
		getPrefs(c).edit().putBoolean(INITIALIZED_KEY, true).commit();
	}
	
	public static boolean isInitialized(Context c) {
		return getPrefs(c).getBoolean(INITIALIZED_KEY, false);
	}	
	
	/**
	 * Walks the asset's events. START_TAG events read the enabled attributes of gcm_sender_id,
	 * app_logic and auto_config_update; TEXT events assign the element's text to the matching
	 * field and preference. A missing asset or malformed XML is logged and leaves every field as
	 * it was.
	 */
	private static void loadConfigXml(Context c) {
		try {
			XmlPullParserFactory parserFactory = XmlPullParserFactory.newInstance();
			XmlPullParser parser = parserFactory.newPullParser();
			
			InputStream is = c.getAssets().open(CONFIG_ASSET_FILE);
			try {
			parser.setInput(is, null);
			
            int eventType = parser.getEventType();
            String currentTag = null;

			 while (eventType != XmlPullParser.END_DOCUMENT) {

				if (eventType == XmlPullParser.START_TAG) {
					currentTag = parser.getName();
					
					//Need to check the enabled attributes
					if (currentTag.equalsIgnoreCase(GCM_SENDER_ID_TAG)) {
						String gcmEnabledValue = parser.getAttributeValue(null, ENABLED_ATTR);
						// Boolean.parseBoolean gives false for a missing attribute, so a
						// gcm_sender_id tag without enabled="true" turns GCM off, even though the
						// field starts as true.
						gcmEnabled = Boolean.parseBoolean(gcmEnabledValue);
					} else if (currentTag.equalsIgnoreCase(APP_LOGIC_TAG)) {
						String appLogicEnabledValue = parser.getAttributeValue(null, ENABLED_ATTR);
						appLogicEnabled = Boolean.parseBoolean(appLogicEnabledValue);
						getPrefs(c).edit().putBoolean(APP_LOGIC_ENABLED_KEY, appLogicEnabled).commit();
					} else if (currentTag.equalsIgnoreCase(AUTO_CONFIG_UPDATE_TAG)) {
						String autoUpdateValue = parser.getAttributeValue(null, ENABLED_ATTR);
						autoConfigUpdate = Boolean.parseBoolean(autoUpdateValue);
						// Only a true value is passed on, so enabled="false" leaves any
						// auto-update setting stored earlier unchanged.
						if (autoConfigUpdate) {
							ConfigLoader.setAutoUpdateEnabled(c, autoConfigUpdate);
						}
					}						

				} else if (eventType == XmlPullParser.TEXT && currentTag != null) {	
					
					if (currentTag.equalsIgnoreCase(API_KEY_NAME)) {
						
						apiKey = parser.getText();
						
						getPrefs(c).edit().putString(API_KEY_NAME, apiKey).commit();
						
						// Clearing the tag stops later text events, such as whitespace after this
						// element, from being taken as its value.
						currentTag = null;						
						
					} else if (currentTag.equalsIgnoreCase(GCM_SENDER_ID_TAG)) {
						
						gcmSenderId = parser.getText();
						
						getPrefs(c).edit().putString(GCM_SENDER_ID_TAG, gcmSenderId).commit();
						
						currentTag = null;						
						
					} else if (currentTag.equalsIgnoreCase(STAGING_TAG)) {
		
						// Only the text "true", in any letter case, turns staging on; anything
						// else turns it off.
						CommonUtil.setStaging(c, (parser.getText().equalsIgnoreCase("true")));
						Log.v("Staging", CommonUtil.staging +"");
	                    	                    
						currentTag = null;						
						
					} else if (currentTag.equalsIgnoreCase(CAMPAIGN_FILE_TAG)) {
		
						campaignFile = parser.getText();
						getPrefs(c).edit().putString(CAMPAIGN_FILE_TAG, campaignFile).commit();
	                    
						currentTag = null;						
						
					} else if (currentTag.equalsIgnoreCase(KKO_PREFIX_TAG)) {
						kkoPrefix = parser.getText();
						getPrefs(c).edit().putString(KKO_PREFIX_TAG, kkoPrefix).commit();
						Log.v("Prefix", kkoPrefix);
	                    
						currentTag = null;						
						
					} else if (currentTag.equalsIgnoreCase(APP_LOGIC_TAG)) {
						appLogicActivity = parser.getText();
						getPrefs(c).edit().putString(APP_LOGIC_TAG, appLogicActivity).commit();
						Log.v("App Logic Activity", appLogicActivity);
	                    
						currentTag = null;						
						
					} else if (currentTag.equalsIgnoreCase(UPDATE_DAY_TAG) && ConfigLoader.isAutoUpdateEnabled(c)) {
						String tagToText = parser.getText();
						Log.v("Day to update config", tagToText);
						ConfigLoader.setUpdateDay(c, parseDayOfWeek(tagToText));
	                    
						currentTag = null;						
						
					} else if (currentTag.equalsIgnoreCase(UPDATE_TIME_TAG) && ConfigLoader.isAutoUpdateEnabled(c)) {
						String tagToText = parser.getText();
						Log.v("Tiime to update config", tagToText);
						// Integer.parseInt needs a plain number such as "14" here.
						ConfigLoader.setUpdateHour(c, Integer.parseInt(tagToText));
	                    
						currentTag = null;						
					}										
				}

				eventType = parser.next();
			}			
			
			} finally {
				// The stream is closed even when parsing throws.
				is.close();
			}
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
	}
	
	public static int getConfigValue() {
		return configValue;
	}
	
	public static void setConfigValue(int value) {
		configValue = value;
	}
	
	/**
	 * Fetched once and cached in the static field.
	 */
	private static SharedPreferences getPrefs(Context c) {
		if (prefs == null) {
			prefs = c.getSharedPreferences(KEYS_PREFS_NAME, Context.MODE_PRIVATE);
		}
		return prefs;
	}
	
	/**
	 * Looks in memory, then in stored preferences, then parses the asset again. For example, with
	 * nothing stored and no api_key element, it parses and returns "".
	 */
	public static String getApiKey(Context c) {
		if (apiKey == null || apiKey.equalsIgnoreCase("")) {
			apiKey = getPrefs(c).getString(API_KEY_NAME, "");
		}
		
		if (apiKey.equalsIgnoreCase("")) {
			loadConfigXml(c);
		}
		
		return apiKey;
	}	
	
	public static String getGcmSenderId(Context c) {
		if (gcmSenderId == null || gcmSenderId.equalsIgnoreCase("")) {
			gcmSenderId = getPrefs(c).getString(GCM_SENDER_ID_TAG, "");
		}
		
		if (gcmSenderId.equalsIgnoreCase("")) {
			loadConfigXml(c);
		}
		
		return gcmSenderId;
	}
	
	/**
	 * Unlike the other getters, it never parses the asset, so it returns "" until a value has been
	 * parsed or stored.
	 */
	public static String getCampaignFile(Context c) {
		if (campaignFile == null || campaignFile.equalsIgnoreCase("")) {
			campaignFile = getPrefs(c).getString(CAMPAIGN_FILE_TAG, "");
		}
		
		return campaignFile;
	}		
	
	/**
	 * The context is not used; the method always returns the constant.
	 */
	public static String getDefaultApiKey(Context c) {
		return DEFAULT_API_KEY;
	}	
	
	public static String getKkoPrefix(Context c) {
		if (kkoPrefix == null || kkoPrefix.equalsIgnoreCase("")) {
			kkoPrefix = getPrefs(c).getString(KKO_PREFIX_TAG, "");
		}
		
		if (kkoPrefix.equalsIgnoreCase("")) {
			loadConfigXml(c);
		}
		
		return kkoPrefix;
	}
	
	public static String getAppLogicActivity(Context c) {
		if (appLogicActivity == null || appLogicActivity.equalsIgnoreCase("")) {
			appLogicActivity = getPrefs(c).getString(APP_LOGIC_TAG, "");
		}
		
		if (appLogicActivity.equalsIgnoreCase("")) {
			loadConfigXml(c);
		}
		
		return appLogicActivity;
	}
	
	public static boolean isAppLogicEnabled(Context c) {
		// Reads the stored flag on each call, so the value written during parsing survives a
		// process restart; it defaults to false.
		appLogicEnabled = getPrefs(c).getBoolean(APP_LOGIC_ENABLED_KEY, false);
		return appLogicEnabled;
	}
	
	/**
	 * Maps an English day name in any letter case to its Calendar constant; for example "friday"
	 * gives Calendar.FRIDAY, and any other text gives -1.
	 */
	private static int parseDayOfWeek(String day) {
		int dow = -1;
		if (day.equalsIgnoreCase("SUNDAY")) {
			dow = Calendar.SUNDAY;					
		} else if (day.equalsIgnoreCase("MONDAY")) {
			dow = Calendar.MONDAY;					
		} else if (day.equalsIgnoreCase("TUESDAY")) {
			dow = Calendar.TUESDAY;					
		} else if (day.equalsIgnoreCase("WEDNESDAY")) {
			dow = Calendar.WEDNESDAY;					
		} else if (day.equalsIgnoreCase("THURSDAY")) {
			dow = Calendar.THURSDAY;					
		} else if (day.equalsIgnoreCase("FRIDAY")) {
			dow = Calendar.FRIDAY;					
		} else if (day.equalsIgnoreCase("SATURDAY")) {
			dow = Calendar.SATURDAY;					
		}
		return dow;
	}
	
}
