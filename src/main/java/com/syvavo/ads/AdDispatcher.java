/*
 * Turns campaign rules into shown ads. triggerRules looks up a campaign's rules and either
 * broadcasts a rule for later or hands it to dispatchAd. dispatchAd checks the network, the
 * frequency cap, an optional app-supplied logic class and a stored opt-out flag, then builds the
 * ad type by name and shows it; with no network the request goes to OfflineCache instead.
 * showNotification posts a plain notification whose tap opens ActivityPI with campaign extras,
 * then reports it to CampaignTracker. The opt-out flag lives in the private "ad_dispatcher"
 * preferences, which the checks and the setter share.
 */
package com.syvavo.ads;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.syvavo.ads.adtype.IAdType;
import com.syvavo.ads.adtype.activity.PromoPage;
import com.syvavo.ads.adtype.intent.PushIntent;
import com.syvavo.ads.adtype.notification.ActivityPI;
import com.syvavo.ads.adtype.notification.NotifBanner;
import com.syvavo.ads.adtype.notification.NotifText;
import com.syvavo.ads.adtype.notification.NotifTextIcon;
import com.syvavo.ads.config.IAppLogicController;
import com.syvavo.ads.filter.AdCapper;
import com.syvavo.ads.model.AdRequest;
import com.syvavo.ads.model.Rule;
import com.syvavo.ads.tracking.model.CampaignInfo;
import com.syvavo.ads.tracking.model.CampaignTracker;
import com.syvavo.ads.util.CommonUtil;
import com.syvavo.ads.util.NetworkUtil;
import com.syvavo.ads.util.OfflineCache;

import java.lang.reflect.Method;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AdDispatcher {

	/**
	 * The last ad type built by dispatchAd, replaced on each dispatch that passes the checks and
	 * set to null when the type name matches none of the known ones.
	 */
	private static IAdType currentAdType;
	
	private static final String RICH_NOTIF_BANNER_TYPE = "richNotifBanner";
	private static final String RICH_NOTIF_TEXT_TYPE = "richNotifText";
	private static final String RICH_NOTIF_TEXT_ICON_TYPE = "richNotifTextIcon";
	private static final String PROMO_PAGE_TYPE = "promoPage";
	private static final String INTENT_TYPE = "intent";
	
	private static final String PREFS_NAME = "ad_dispatcher";
	private static final String NOTIFS_ENABLED_KEY = "is_notifs_enabled";
	
	/**
	 * Maps a rule's type name to a new ad implementation, ignoring case; for example "PROMOPAGE"
	 * yields a PromoPage. Any other name returns null, which dispatchAd treats as nothing to show.
	 * The context argument is not read, and a null adType throws NullPointerException.
	 */
	private static IAdType createAdType(Context context, String adType) {
		IAdType ads = null;
		if (adType.equalsIgnoreCase(RICH_NOTIF_BANNER_TYPE)) {
			ads = new NotifBanner();
		} else if (adType.equalsIgnoreCase(RICH_NOTIF_TEXT_TYPE)) {
			ads = new NotifText();
		} else if (adType.equalsIgnoreCase(RICH_NOTIF_TEXT_ICON_TYPE)) {
			ads = new NotifTextIcon();
		} else if (adType.equalsIgnoreCase(PROMO_PAGE_TYPE)) {
			ads = new PromoPage();
		} else if (adType.equalsIgnoreCase(INTENT_TYPE)) {
			ads = new PushIntent();
		}
		
		return ads;
	}
	
	/**
	 * Null entries in the rule list are skipped, and the medium given here is passed unchanged to
	 * both the broadcast and the immediate path.
	 */
	public static void triggerRules(Context context, String campaign, String medium) {
		List<Rule> rules = Rule.getRulesForCampaign(context, campaign);
		for(Rule r : rules) {
			if (r != null) {
				// Scheduled rules are broadcast for later handling, the rest are shown right away
				if (r.getHourToShow() > 0 || r.getDayToShow() > 0) {
					// setPackage keeps the broadcast inside this app's own package, and the extras
					// carry every scheduling field so the receiver can decide when to show the ad.
					Intent intent = new Intent("com.syvavo.ads.event.Trigger")
								.setPackage(context.getPackageName())
								.putExtra("campaign", campaign)
								.putExtra("adType", r.getAdType())
								.putExtra("zoneId", r.getZoneId())
								.putExtra("medium", medium)
								.putExtra("dayToShow", r.getDayToShow())
								.putExtra("hourToShow", r.getHourToShow())
								.putExtra("scheduleType", r.getScheduleType()); 
					context.sendBroadcast(intent);
				} else {
					dispatchAd(context, campaign, r.getAdType(), r.getZoneId(), medium);
				}
			}
		}
	}
	
	/**
	 * Each failed check drops the request silently, except a missing network, which stores
	 * campaign, type, zone and medium in OfflineCache instead.
	 */
	public static void dispatchAd(Context context, final String campaign, final String adType, int zoneId, String medium) {
				
		if (NetworkUtil.isNetworkAvailable(context)) {
			if (AdCapper.isWithinCap(context)) {
				String appLogicActivity = AdInitializer.getAppLogicActivity(context);
				// Starts as true, so with app logic disabled or no controller class configured,
				// only the notification flag gates the ad.
				boolean appLogicEnabled = true;				
				if (AdInitializer.isAppLogicEnabled(context) 
						&& appLogicActivity != null 
						&& !appLogicActivity.equalsIgnoreCase("")) {
					
					appLogicEnabled = passesAppLogic(context, campaign, appLogicActivity);
				}
					
				if (appLogicEnabled && areNotificationsEnabled(context)) {
					Log.v("Handling Ad", "Campaign=" + campaign + " Action=" + adType + " ZoneId=" + zoneId + " Medium=" + medium);
					
					currentAdType = createAdType(context, adType);
					// A display is recorded against the campaign and zone only after a recognised
					// type was shown, so unknown type names never count as shown.
					if (currentAdType != null) { 
						currentAdType.show(context, campaign, zoneId, AdRequest.create(), medium);
						Rule.recordShown(context, campaign, zoneId);
					}
				}
			}
		} else {
			OfflineCache.cacheAd(context, campaign, adType, zoneId, medium);
		}
	}
	
	/**
	 * Does nothing when notifications are turned off. The tap intent always carries campaign,
	 * title and medium; adTargetType and adData are added only when the payload yields them.
	 */
	public static void showNotification(Context context, String campaign, String contentTitle, 
								String contentText, String medium, String payload) {
		if (areNotificationsEnabled(context)) {
			Intent intent = new Intent(context, ActivityPI.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			String adTargetType = null, adData = null;
			intent.putExtra("campaign", campaign) 
				  .putExtra("content", contentTitle)
				  .putExtra("medium", medium);		
			// Expects a payload such as {"name":"x","attr":["y"]}, where name becomes adTargetType
			// and the first attr element becomes adData. A parse error leaves either value null or
			// both, so that extra is left out but the notification is still posted.
			if (payload != null) {
				JSONObject payjson;
				try {
					payjson = new JSONObject(payload);
					adTargetType = payjson.getString("name");
					adData = payjson.getJSONArray("attr").get(0).toString();
				} catch (JSONException e) {
					e.printStackTrace();
				}
				if (adTargetType != null && !adTargetType.equalsIgnoreCase("")) {
					intent.putExtra("adTargetType", adTargetType);
				}
				if (adData != null && !adData.equalsIgnoreCase("")) {
					intent.putExtra("adData", adData);
				}
			}
			NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
			// Request code 0 with FLAG_UPDATE_CURRENT reuses one pending intent for this activity,
			// so each new notification replaces the extras of the previous one.
			builder.a(PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE))
			  		.a(CommonUtil.getIconResId(context))
					.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), CommonUtil.getIconResId(context)))
					.a(contentTitle)
					.d(true);
			
			if (contentText != null && !contentText.equalsIgnoreCase("")) {
				builder.e(contentText);
			}			
			
			((NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE)).notify(0, builder.b());
			
			// Reports the posted notification to CampaignTracker with event value 1 and the
			// campaign, package, title and medium.
			CampaignInfo campaignInfo = new CampaignInfo();
			campaignInfo.setCampaign(campaign);
			campaignInfo.setPackageName(context.getPackageName());
			campaignInfo.setContent(contentTitle);
			campaignInfo.setMedium(medium);
			CampaignTracker.getInstance().track(context, 1, campaignInfo);
		}
	}
	
	// Asks the app's configured controller class, via reflection, whether the campaign may be shown
	private static boolean passesAppLogic(Context context, String campaign, String appLogicActivity) {
		// Any failure to load, instantiate or invoke the class, or a class that does not implement
		// IAppLogicController, leaves pass at true, so the ad is allowed. The class needs a public
		// no-argument constructor for newInstance.
		boolean pass = true;
		
		try {
			Class<?> alClazz = Class.forName(appLogicActivity);
			Object alObj = alClazz.newInstance();
			if (alObj instanceof IAppLogicController) {
				Method am = alClazz.getMethod("isCampaignPassed", new Class[] {Context.class, String.class});
				pass = (Boolean)am.invoke(alObj, new Object[] {context, campaign});
			} else {
				Log.v("App Logic class is invalid", "Class must implement " + IAppLogicController.class.getName());
			}
		} catch (Exception e) {
			e.printStackTrace();
		} 
		
		Log.v("IS App Logic Campaign Passed?", pass + "");
		
		return pass;
	}	
	
	/**
	 * Defaults to true, so notifications stay on until setNotificationsEnabled stores false.
	 */
	private static boolean areNotificationsEnabled(Context context) {
		return getPrefs(context).getBoolean(NOTIFS_ENABLED_KEY, true);
	}
	
	public static void setNotificationsEnabled(Context context, boolean enabled) {		
		// commit writes synchronously, so the new flag applies to the very next dispatchAd or
		// showNotification call.
		getPrefs(context).edit().putBoolean(NOTIFS_ENABLED_KEY, enabled).commit();
	}
	
	private static SharedPreferences getPrefs(Context context) {
		return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}
	
}
