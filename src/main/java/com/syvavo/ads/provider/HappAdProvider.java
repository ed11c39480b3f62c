/*
 * Fetches ads for one zone from the ad server and turns the JSON reply into Ad objects. requestAds
 * posts the package name and zone id through fetchAdResponse, which turns error replies into
 * InvalidConfigurationException and re-posts once on token errors. It then hands any non-empty
 * text to parseAds. parseAds builds one Ad per entry of the "ads" array, attaching campaign info
 * and a single image chosen from screen density and phone type by selectAssetForDensity and
 * findAssetByType. No state is kept between calls.
 */
package com.syvavo.ads.provider;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.syvavo.ads.exception.InvalidConfigurationException;
import com.syvavo.ads.model.Ad;
import com.syvavo.ads.model.IAdRequest;
import com.syvavo.ads.model.ImageAsset;
import com.syvavo.ads.tracking.model.CampaignInfo;
import com.syvavo.ads.util.CommonUtil;
import com.syvavo.ads.util.NetworkUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HappAdProvider implements IAdRequest
{
	/**
	 * Filled in order with the app package name and the zone id, e.g.
	 * packageName=com.example.app&zoneid=7.
	 */
	public static final String PARAMS_FORMAT = "packageName=%s&zoneid=%s";
	@Override
	public List requestAds(Context context, String adType, int zoneId, String id) throws InvalidConfigurationException
	{
		String response = fetchAdResponse(context, zoneId);
		// Stays null for a null or empty reply, so callers get null rather than an empty list when
		// nothing came back.
		List adList = null;
		if ((response != null) && !response.equalsIgnoreCase(""))
			adList = parseAds(context, response, zoneId, adType, id);

	    return adList;
	}

	/**
	 * The campaign parameter receives requestAds' adType and medium receives its id, both passed
	 * on to buildCampaignInfo. Returns null when the "ads" array is empty or fails before the
	 * first ad is added; a JSON error partway through returns the ads built so far.
	 */
	private List parseAds(Context context, String adResponse, int zoneId, String campaign, String medium) {
		List<Ad> ads = null;
		JSONArray adArray = null;
		JSONObject obj;
		try {
			obj = new JSONObject(adResponse);
			adArray = obj.getJSONArray("ads");
			for (int j = 0; j < adArray.length(); j++) {

				JSONObject ad = adArray.getJSONObject(j);
				JSONObject adTypeObj = null;
				JSONObject adTargetObj = null;
				JSONArray imgArr = null;
				if (ad.has("adType"))
					adTypeObj = ad.getJSONObject("adType");
				if (ad.has("adTarget"))
					adTargetObj = ad.getJSONObject("adTarget");
				if (ad.has("img"))
					imgArr = ad.getJSONArray("img");
				Ad adObj = new Ad();
				String adName = null;
				if (ad != null && ad.length() > 0 && ad.has("adName")) {
					adName = ad.getString("adName");
					adObj.setName(adName);
				}
				if (adTypeObj != null && adTypeObj.length() > 0) {
					if (adTypeObj.has("name"))
						adObj.setAdType(adTypeObj.getString("name"));
					// Only the first object of "attr" is kept, stored as its JSON text; an empty
					// "attr" array throws JSONException and ends the loop.
					if (adTypeObj.has("attr"))
						adObj.setAdTypeAttributes(adTypeObj.getJSONArray("attr")
								.getJSONObject(0).toString());

				}
				if (adTargetObj != null && adTargetObj.length() > 0) {

					if (adTargetObj.has("name"))
						adObj.setAdTarget(adTargetObj.getString("name"));
					if (adTargetObj.has("trackingType"))
						adObj.setTrackingType(adTargetObj.getString("trackingType"));
					if (adTargetObj.has("attr"))
						adObj.setAdTargetAttributes(adTargetObj.getJSONArray("attr")
								.getJSONObject(0).toString());
				}
				adObj.setZoneId(zoneId);
				// adName is null when the entry has no "adName", so the campaign content is null
				// as well.
				CampaignInfo campInfo = buildCampaignInfo(context, campaign, adName, medium);
				adObj.setCampaignInfo(campInfo);
				List<ImageAsset> imgList = new ArrayList<ImageAsset>();
				// The imgArr null test in the loop condition gives an ad without "img" an empty
				// list, and selectAssetForDensity then returns null for it.
				for (int k = 0; imgArr != null && k < imgArr.length(); k++) {
					ImageAsset imgObj = new ImageAsset();
					JSONObject img = imgArr.getJSONObject(k);
					if (img.has("imgSizeCat"))
						imgObj.setSizeCategory(img.getString("imgSizeCat"));
					if (img.has("imgUrl"))
						imgObj.setUrl(img.getString("imgUrl"));
					imgList.add(imgObj);
				}
				ImageAsset preferredAsset = selectAssetForDensity(context,
						imgList, context.getResources().getDisplayMetrics().densityDpi);
				adObj.setImageAsset(preferredAsset);
				if (ads == null)
					ads = new ArrayList<Ad>();
				ads.add(adObj);
			}
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		return ads;
	}
	

	private static String fetchAdResponse(Context context, int zoneId) throws InvalidConfigurationException
	{
	    String params = String.format(PARAMS_FORMAT, context.getPackageName(), zoneId);
	    String response = NetworkUtil.postRequest(CommonUtil.getAdServerUrl(context), params);
	    if((response != null) && !response.equalsIgnoreCase(""))
	    {
	    	// The two error replies must match the whole body ignoring case, while the token
	    	// checks below match anywhere in the body.
	    	if(response.equalsIgnoreCase("invalid_credential"))
                throw new InvalidConfigurationException("Invalid Credentials, please check your configuration keys.");
            if(response.equalsIgnoreCase("invalid_request"))
                throw new InvalidConfigurationException("Invalid request, please check your request keys.");
            // Re-posts once with the same parameters; the second reply is returned without any of
            // these checks.
            if(response.contains("invalid_token") || response.contains("token_expired"))
                response = NetworkUtil.postRequest(CommonUtil.getAdServerUrl(context), params); 
	    }
		 
	    return response;
	}
	
	/**
	 * Maps campaign to the ad type, content to the ad name, source to the app package name and
	 * medium to the request id.
	 */
	public CampaignInfo buildCampaignInfo(Context context, String campaign, String adName, String id) {
		CampaignInfo campInfo = new CampaignInfo();
		campInfo.setCampaign(campaign);
		campInfo.setContent(adName);
		campInfo.setSource(context.getPackageName());
		campInfo.setMedium(id);
		return campInfo;
	}

	/**
	 * Returns the first asset whose category equals type ignoring case, otherwise the first asset
	 * in the list, and null only when the list is empty.
	 */
	private static ImageAsset findAssetByType(List<ImageAsset> assets, String type) {
		ImageAsset preferredAsset = null;
		for (ImageAsset asset : assets) {
			if (asset.getSizeCategory() != null
					&& asset.getSizeCategory().equalsIgnoreCase(type)) {
				preferredAsset = asset;
				break;
			}
		}
		if (preferredAsset == null && assets.size() > 0)
			preferredAsset = assets.get(0);
		
		return preferredAsset;
	}

	/**
	 * Example: density 160 picks "medium" and 320 picks "extra_large", but a device reporting
	 * PHONE_TYPE_NONE asks for "tablet" whatever its density.
	 */
	private static ImageAsset selectAssetForDensity(Context context, List<ImageAsset> assets, int density) {
		ImageAsset preferredAsset = null;
		if (assets != null && assets.size() > 0) {
			String preferredImgType = "small";
			
			// Thresholds are inclusive upper bounds in dpi: up to 120 small, up to 160 medium, up
			// to 240 large, anything above extra_large.
			if (density <= 120)
				preferredImgType = "small";
			else if (density <= 160)
				preferredImgType = "medium";
			else if (density <= 240)
				preferredImgType = "large";
			else if (density > 240)
				preferredImgType = "extra_large";
			
			TelephonyManager tm =
					 (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
					 
			int phoneType = tm.getPhoneType();
			if (phoneType == TelephonyManager.PHONE_TYPE_NONE)
				preferredImgType = "tablet";
			
			Log.v("Size", preferredImgType + " " + density);
			preferredAsset = findAssetByType(assets, preferredImgType);
		}
		return preferredAsset;
	}
}
