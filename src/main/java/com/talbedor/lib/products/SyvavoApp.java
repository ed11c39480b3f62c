/*
 * Application product that adds screenshot URLs and an author to the shared product fields. Its
 * constructor tags every instance as APPLICATION. Its static search and lookup methods fix that
 * type before delegating to the generic helpers in SyvavoProduct.
 */
package com.talbedor.lib.products;

import com.talbedor.lib.token.SyvavoToken.SyvavoLibException;
import com.google.gson.annotations.SerializedName;

import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;

public class SyvavoApp extends SyvavoProduct {

	/**
	 * Read from the JSON key screenshots, and stays null when the response lacks that key.
	 */
	@SerializedName(value = "screenshots")
	private String[] screenshots;
	public String[] getScreenshots() {
		return screenshots;
	}
	public void setScreenshots(String[] screenshots) {
		this.screenshots = screenshots;
	}
	/**
	 * @return the author
	 */
	public String getAuthor() {
		return author;
	}
	/**
	 * @param author the author to set
	 */
	public void setAuthor(String author) {
		this.author = author;
	}
	@SerializedName(value = "author")
	private String author;
	public SyvavoApp() {
		// Replaces the UNDEFINED default inherited from SyvavoProduct, so getProductType reports
		// APPLICATION.
		productType = PRODUCT_TYPE.APPLICATION;
	}
	
	public static SyvavoQueryResult searchApplications(String query,  Integer pageIndex, Integer resultPerPage) throws SyvavoLibException, UnsupportedEncodingException, NoSuchAlgorithmException {
		return search(com.talbedor.lib.products.SyvavoProduct.PRODUCT_TYPE.APPLICATION, query, pageIndex, resultPerPage);
	}
	public static SyvavoQueryResult searchApplicationsByPrefix(String query,  Integer pageIndex, Integer resultPerPage) throws SyvavoLibException, UnsupportedEncodingException, NoSuchAlgorithmException {
		// searchByPrefix appends "*" to the query, so "cam" is sent as the filter value "cam*".
		return searchByPrefix(com.talbedor.lib.products.SyvavoProduct.PRODUCT_TYPE.APPLICATION, query, pageIndex, resultPerPage);
	}
	public static SyvavoApp getApplicationById(int appId) throws SyvavoLibException, UnsupportedEncodingException, NoSuchAlgorithmException {
		// The int id is autoboxed for getById, and the cast assumes RestFetcher.fetchProduct
		// returned a SyvavoApp for this type; any other subtype would raise ClassCastException
		// here.
		return (SyvavoApp) getById(PRODUCT_TYPE.APPLICATION, appId);
	}		
}
