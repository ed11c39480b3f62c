/*
 * Base fields shared by catalog products and categories: id, name, description, cover format,
 * featured flag and order, each mapped to a JSON key by SerializedName. buildImageUrl turns the
 * cover format into a concrete image URL for a requested size.
 */
package com.talbedor.lib.products;

import com.talbedor.lib.products.utils.Funcs;
import com.google.gson.annotations.SerializedName;

/**
 * Represents a syvavo item, 
 * eg.
 * A song, a video or a selection of one
 */
abstract class SyvavoItem {

	@SerializedName(value = "id")
	protected Integer itemId;

	@SerializedName(value = "name")
	protected String name;

	@SerializedName(value = "description")
	private String description;

	/**
	 * Filled from the JSON key cover; it is a format string that buildImageUrl completes with
	 * width and height.
	 */
	@SerializedName(value = "cover")
	protected String imageUrlFormat;

	@SerializedName(value = "featured")
	private Boolean featured;

	@SerializedName(value = "order")
	private Integer order;

	public void setItemId(int itemId) {
		this.itemId = itemId;
	}

	public Integer getItemId() {
		return itemId;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void setImageUrlFormat(String imageUrlFormat) {
		this.imageUrlFormat = imageUrlFormat;
	}

	public String getImageUrlFormat() {
		return imageUrlFormat;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public Boolean getFeatured() {
		return featured;
	}

	public void setFeatured(Boolean featured) {
		this.featured = featured;
	}

	public Integer getOrder() {
		return order;
	}

	public void setOrder(Integer order) {
		this.order = order;
	}

	/*
	 * Helper method to build the image Url from the cover format, filled with width then height
	 */
	public String buildImageUrl(int width, int height) {
		String url = null;
		try {
			// A null, empty or whitespace-only format gives a null URL without calling
			// String.format.
			if (imageUrlFormat != null && !imageUrlFormat.trim().equals("")) {
				// Width fills the first placeholder and height the second, so a format
				// "img_%d_%d.png" with 320 and 240 gives "img_320_240.png".
				url = String.format(imageUrlFormat, width, height);
			}
		} catch (Exception ex) {
			Funcs.logDebug("Build Image Error " + ex.getMessage());
		}
		return url;
	}

}
