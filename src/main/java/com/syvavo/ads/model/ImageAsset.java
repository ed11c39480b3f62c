package com.syvavo.ads.model;

/**
 * One image of an ad: its size category (small, medium, large, extra_large or tablet) and URL.
 */
public class ImageAsset {

	private String sizeCategory;
	private String url;

	public String getSizeCategory() {
		return sizeCategory;
	}

	public void setSizeCategory(String sizeCategory) {
		this.sizeCategory = sizeCategory;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
