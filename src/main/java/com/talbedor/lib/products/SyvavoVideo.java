/*
 * Video product with a preview URL. The constructor tags it VIDEO. The static methods fix that
 * type before delegating to the generic search, prefix search and by-id lookup in SyvavoProduct.
 */
package com.talbedor.lib.products;

import com.talbedor.lib.token.SyvavoToken.SyvavoLibException;
import com.google.gson.annotations.SerializedName;

import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;

public class SyvavoVideo extends SyvavoProduct {
	
	  /**
	   * Read from the JSON key preview, the same key SyvavoRingtone uses for its preview.
	   */
	  @SerializedName(value = "preview")
	  private String  previewUrl;
	  
	public String getPreviewUrl() {
		return previewUrl;
	}

	public void setPreviewUrl(String previewUrl) {
		this.previewUrl = previewUrl;
	}

	public SyvavoVideo () {
		// Replaces the UNDEFINED default, so getProductType reports VIDEO.
		productType = PRODUCT_TYPE.VIDEO;
	}

	public static SyvavoQueryResult searchVideos(String query,  Integer pageIndex, Integer resultPerPage) throws SyvavoLibException, UnsupportedEncodingException, NoSuchAlgorithmException {
		return search(com.talbedor.lib.products.SyvavoProduct.PRODUCT_TYPE.VIDEO, query, pageIndex, resultPerPage);
	}
	public static SyvavoQueryResult searchVideosByPrefix(String query,  Integer pageIndex, Integer resultPerPage) throws SyvavoLibException, UnsupportedEncodingException, NoSuchAlgorithmException {
		// The query is sent with "*" appended, so "cat" becomes "cat*".
		return searchByPrefix(com.talbedor.lib.products.SyvavoProduct.PRODUCT_TYPE.VIDEO, query, pageIndex, resultPerPage);
	}
	public static SyvavoVideo getVideoById(int videoId) throws SyvavoLibException, UnsupportedEncodingException, NoSuchAlgorithmException {
		// The int id is autoboxed for getById, and the cast assumes fetchProduct returns a
		// SyvavoVideo for VIDEO.
		return (SyvavoVideo) getById(PRODUCT_TYPE.VIDEO, videoId);
	}


}
