/*
 * Gson model for a catalog query response: one array per product type, plus the number of records
 * returned and the total. An array absent from the response stays null, while both counts read as
 * 0 when absent.
 */
package com.talbedor.lib.products;

import com.google.gson.annotations.SerializedName;

public class SyvavoQueryResult
{
	@SerializedName(value = "ringtones")
	private SyvavoRingtone[] ringtones;
	  
	@SerializedName(value = "applications")
	private SyvavoApp[] applications;
	public SyvavoRingtone[] getRingtones() {
		return ringtones;
	}
	public SyvavoApp[] getApplications() {
		return applications;
	}
	public SyvavoVideo[] getVideos() {
		return videos;
	}
	public void setVideos(SyvavoVideo[] videos) {
		this.videos = videos;
	}
	public SyvavoImage[] getImages() {
		return images;
	}
	public void setImages(SyvavoImage[] images) {
		this.images = images;
	}
	@SerializedName(value = "videos")
	private SyvavoVideo[] videos;
	
	@SerializedName(value = "images")
	private SyvavoImage[] images;
	@SerializedName(value = "recordsReturned")
	private Integer recordsReturned;
	
	@SerializedName(value = "totalRecords")
	private Integer totalRecords;
	
	public Integer getRecordsReturned() {
		// A response with no recordsReturned key gives 0 rather than null, so callers can unbox it
		// without a null check.
		return (recordsReturned != null ? recordsReturned :0);
	}
	
	public Integer getTotalRecords() {
		// A missing totalRecords likewise becomes 0 rather than null.
		return (totalRecords != null ? totalRecords :0);
	}
}
