/*
 * Ringtone product with a preview URL and an artist, plus ringtone-only queries. Static methods
 * fix the type to RINGTONE and build search filters before calling searchWithFilters, optionally
 * excluding one ringtone by id or narrowing to a selection. getRingtonesBySelection is an instance
 * method: it asks relatedProducts for ringtones related to this one, with an optional selection
 * context.
 */
package com.talbedor.lib.products;

import com.talbedor.lib.token.SyvavoToken.SyvavoLibException;
import com.google.gson.annotations.SerializedName;

import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;

public class SyvavoRingtone extends SyvavoProduct{
	
	  /**
	   * Filled from the JSON key preview.
	   */
	  @SerializedName(value = "preview")
	  private String  previewUrl;
	  
	  @SerializedName(value = "artist")
	  private String  artist;
	  
	  public SyvavoRingtone () {
		  // Replaces the UNDEFINED default from SyvavoProduct, so getProductType reports RINGTONE.
		  productType = PRODUCT_TYPE.RINGTONE;
	  }
	
	public String getPreviewUrl() {
		return previewUrl;
	}

	public void setPreviewUrl(String previewUrl) {
		this.previewUrl = previewUrl;
	}

	/**
	 * @return the artist
	 */
	public String getArtist() {
		return artist;
	}

	/**
	 * @param artist the artist to set
	 */
	public void setArtist(String artist) {
		this.artist = artist;
	}
	
	//
	// Public
	//


	public static SyvavoQueryResult searchRingtones(String query,  Integer pageIndex, Integer resultPerPage) throws SyvavoLibException, UnsupportedEncodingException, NoSuchAlgorithmException {
		return search(PRODUCT_TYPE.RINGTONE, query, pageIndex, resultPerPage);
	}
	public static SyvavoQueryResult searchRingtonesByPrefix(String query,  Integer pageIndex, Integer resultPerPage) throws SyvavoLibException, UnsupportedEncodingException, NoSuchAlgorithmException {
		// Sends the query with "*" appended, so "love" goes out as "love*".
		return searchByPrefix(PRODUCT_TYPE.RINGTONE, query, pageIndex, resultPerPage);
	}
	public static SyvavoRingtone getRingtoneById(int ringtoneId) throws SyvavoLibException, UnsupportedEncodingException, NoSuchAlgorithmException {
		// The cast relies on fetchProduct returning a SyvavoRingtone when asked for RINGTONE.
		return (SyvavoRingtone) getById(PRODUCT_TYPE.RINGTONE, ringtoneId);
	}
	public static SyvavoQueryResult searchRingtonesByArtist(String artist, SyvavoRingtone exclusion,   Integer pageIndex, Integer resultPerPage) throws SyvavoLibException, UnsupportedEncodingException, NoSuchAlgorithmException {
		HashMap<String, String> filters = new HashMap<String, String>();
		// The artist goes in its own filter key, not in the free-text all key used by
		// searchRingtones.
		filters.put("artist", artist);
		
		HashMap<String, String> not = null;
		// With an exclusion, the not map holds its id, so excluding ringtone 42 sends not as the
		// encoded form of {"id":"42"}; the exclusion must have a non-null id.
		if (exclusion != null)
		{
			not = new HashMap<String, String>();
			not.put("id", exclusion.getItemId().toString());
		}
		return searchWithFilters(PRODUCT_TYPE.RINGTONE, filters, not, null, pageIndex, resultPerPage);
	}
	public static SyvavoQueryResult searchRingtonesOfArtist(String artist, Integer pageIndex, Integer resultPerPage) throws SyvavoLibException, UnsupportedEncodingException, NoSuchAlgorithmException {
		// Same request as searchRingtonesByArtist with no exclusion.
		return searchRingtonesByArtist(artist, null,  pageIndex, resultPerPage);
	}
	public static SyvavoQueryResult searchRingtonesByArtistAndName(String artist, String name, Integer selectionId,  Integer pageIndex, Integer resultPerPage) throws SyvavoLibException, UnsupportedEncodingException, NoSuchAlgorithmException {
		HashMap<String, String> filters = new HashMap<String, String>();
		// A null or empty artist or name is left out; with both left out, q is sent as the encoded
		// form of {}.
		if (artist != null  && !artist.equals(""))
			filters.put("artist", artist);
		if (name != null  && !name.equals(""))
		filters.put("name", name);
		
		// selectionId may be null, in which case searchWithFilters adds no selectionId parameter.
		return searchWithFilters(PRODUCT_TYPE.RINGTONE, filters, null, selectionId, pageIndex, resultPerPage);
	}
	public SyvavoQueryResult getRingtonesBySelection(Integer selectionId, Integer pageIndex, Integer resultPerPage) throws SyvavoLibException, UnsupportedEncodingException, NoSuchAlgorithmException {
		 HashMap<String, String> context = null;
		 // Null and 0 both mean no selection, so no context is sent; any other id goes out as
		 // {"selectionId":"<id>"}.
		 if (selectionId != null   && !selectionId.equals(0))
		 {
			 context = new HashMap<String, String>();
			 context.put("selectionId", selectionId.toString());
		 }
		// Related items are looked up from this ringtone's own id, which must be non-null.
		return relatedProducts(PRODUCT_TYPE.RINGTONE, context, pageIndex, resultPerPage);
	}
	
}
