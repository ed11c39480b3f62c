package com.syvavo.ads.model;

import com.syvavo.ads.tracking.model.CampaignInfo;

/**
 * One ad from the ad server. The attributes are the first attr object of the adType and adTarget,
 * as JSON text.
 */
public class Ad {

	private String name;
	private String adType;
	private String adTypeAttributes;
	private String adTarget;
	private String trackingType;
	private String adTargetAttributes;
	private int zoneId;
	private CampaignInfo campaignInfo;
	private ImageAsset imageAsset;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAdType() {
		return adType;
	}

	public void setAdType(String adType) {
		this.adType = adType;
	}

	public String getAdTypeAttributes() {
		return adTypeAttributes;
	}

	public void setAdTypeAttributes(String adTypeAttributes) {
		this.adTypeAttributes = adTypeAttributes;
	}

	public String getAdTarget() {
		return adTarget;
	}

	public void setAdTarget(String adTarget) {
		this.adTarget = adTarget;
	}

	public String getTrackingType() {
		return trackingType;
	}

	public void setTrackingType(String trackingType) {
		this.trackingType = trackingType;
	}

	public String getAdTargetAttributes() {
		return adTargetAttributes;
	}

	public void setAdTargetAttributes(String adTargetAttributes) {
		this.adTargetAttributes = adTargetAttributes;
	}

	public int getZoneId() {
		return zoneId;
	}

	public void setZoneId(int zoneId) {
		this.zoneId = zoneId;
	}

	public CampaignInfo getCampaignInfo() {
		return campaignInfo;
	}

	public void setCampaignInfo(CampaignInfo campaignInfo) {
		this.campaignInfo = campaignInfo;
	}

	public ImageAsset getImageAsset() {
		return imageAsset;
	}

	public void setImageAsset(ImageAsset imageAsset) {
		this.imageAsset = imageAsset;
	}
}
