/*
 * Abstract base for sellable catalog items, holding the generic catalog queries that the typed
 * subclasses wrap. Each query builds a parameter map starting from RestFetcher.createErrorHandler
 * and adds paging and filter values as strings. It then hands the map with a CATALOG_URL endpoint
 * to RestFetcher, which returns a product or a SyvavoQueryResult. Search filters, exclusions and
 * related-product context go out as URL-encoded JSON objects. init sets the base URL on every call
 * and, while the debug flag is unset, starts the token and identification libraries.
 */
package com.talbedor.lib.products;

import android.content.Context;

import com.talbedor.lib.identification.SyvavoIdentification;
import com.talbedor.lib.products.utils.Defines;
import com.talbedor.lib.products.utils.Funcs;
import com.talbedor.lib.products.utils.RestFetcher;
import com.talbedor.lib.token.SyvavoToken;
import com.talbedor.lib.token.SyvavoToken.SyvavoLibException;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;

/**
 * Represents a syvavo Product.
 * 
 */

public abstract class SyvavoProduct extends SyvavoItem {

	/**
	 * Holds both offer arrays; getActOffers and getSubOffers return null when it is absent.
	 */
	@SerializedName(value = "offers")
	private OffersCollection offers;

	@SerializedName(value = "downloadUrl")
	private String downloadUrl;

	/**
	 * Each subclass constructor replaces this default with its own type.
	 */
	protected PRODUCT_TYPE productType = PRODUCT_TYPE.UNDEFINED;

	public PRODUCT_TYPE getProductType() {
		return productType;
	};

	/**
	 * @return the offers
	 */
	public SyvavoOffer[] getActOffers() {
		return (offers != null ? offers.getActOffers() : null);
	}

	public SyvavoOffer[] getSubOffers() {
		return (offers != null ? offers.getSubOffers() : null);
	}
	
	public OffersCollection getOffersCollection(){
		return offers;
	}
	public void setOffersCollection(OffersCollection offers){
		this.offers = offers;
	}
	public String getDownloadUrl() {
		return downloadUrl;
	}

	public void setDownloadUrl(String downloadUrl) {
		this.downloadUrl = downloadUrl;
	}

	public Boolean hasDownloadUrl() {
		// A whitespace-only URL counts as missing.
		if (downloadUrl != null && !downloadUrl.trim().equals("")) {
			return true;
		} else {
			return false;
		}
	}
	//
	// Generic helper methods
	//

	static protected SyvavoProduct getById(PRODUCT_TYPE productType,
			Integer productId) throws SyvavoLibException,
			UnsupportedEncodingException, NoSuchAlgorithmException {

		HashMap<String, String> errorHandler = RestFetcher
				.createErrorHandler();
		// productId must be non-null because toString is called on it; the typed wrappers pass an
		// autoboxed int.
		errorHandler.put("productId", productId.toString());
		// The map goes in the third argument of fetchProduct and null in the last.
		SyvavoProduct product = RestFetcher.fetchProduct(
				Defines.CATALOG_URL + "/Product/method/getbyid",
				productType, errorHandler, null);
		return product;
	}

	static protected SyvavoQueryResult search(PRODUCT_TYPE productType,
			String query, Integer pageIndex, Integer resultPerPage)
			throws SyvavoLibException, UnsupportedEncodingException,
			NoSuchAlgorithmException {

		HashMap<String, String> filters = new HashMap<String, String>();
		// Free text goes under the key all, so search(RINGTONE, "rock", 0, 20) sends q as the
		// encoded form of {"all":"rock"}, with productType ringtone, pageIndex 0 and resultPerPage
		// 20.
		filters.put("all", query);
		return searchWithFilters(productType, filters, null, null, pageIndex, resultPerPage);
	}
	static protected  SyvavoQueryResult searchWithFilters(PRODUCT_TYPE productType,
			HashMap<String, String> filters, HashMap<String, String> not, Integer selectionId, Integer pageIndex, Integer resultPerPage) throws SyvavoLibException,
			UnsupportedEncodingException, NoSuchAlgorithmException {
		HashMap<String, String> params = RestFetcher.createErrorHandler();
		// The filter map is serialized by Gson and then URL-encoded, so {"artist":"X"} becomes
		// %7B%22artist%22%3A%22X%22%7D.
		params.put("q", URLEncoder.encode(new Gson().toJson(filters)));
		// pageIndex and resultPerPage must be non-null, since toString is called on both.
		params.put("resultPerPage", resultPerPage.toString());
		params.put("pageIndex", pageIndex.toString());
		// A null or UNDEFINED type sends no productType, which is how searchAll and
		// searchAllByPrefix cover every type. Any other type is sent as its lower-cased name, so
		// APPLICATION becomes application.
		if (productType != null && !productType.equals(PRODUCT_TYPE.UNDEFINED)) {
			params.put("productType", productType.toString().toLowerCase());
		}
		if (selectionId != null)
		{
			params.put("selectionId", selectionId.toString());
		}
		// not holds the field values to exclude, and it is sent in the same JSON-then-encode form
		// as the filters.
		if (not != null)
		{
			params.put("not", URLEncoder.encode(new Gson().toJson(not)));
		}
		// Unlike the other query methods, this call passes null second and params third to
		// fetchQueryResult; keep that order when editing.
		SyvavoQueryResult result = RestFetcher
				.fetchQueryResult(
						Defines.CATALOG_URL + "/Search/method/search",
						null, params);
		return result;
	}

	static public SyvavoQueryResult searchAll(String query,
			Integer pageIndex, Integer resultPerPage)
			throws SyvavoLibException, UnsupportedEncodingException,
			NoSuchAlgorithmException {

		return search(PRODUCT_TYPE.UNDEFINED, query, pageIndex, resultPerPage);
	}

	static protected SyvavoQueryResult searchByPrefix(
			PRODUCT_TYPE productType, String query, Integer pageIndex,
			Integer resultPerPage) throws SyvavoLibException,
			UnsupportedEncodingException, NoSuchAlgorithmException {

		// Prefix matching is expressed by appending "*", so "bea" becomes "bea*" before it goes
		// into the all filter.
		return search(productType, query + "*", pageIndex, resultPerPage);
	}

	static public SyvavoQueryResult searchAllByPrefix(String query,
			Integer pageIndex, Integer resultPerPage)
			throws SyvavoLibException, UnsupportedEncodingException,
			NoSuchAlgorithmException {

		return searchByPrefix(PRODUCT_TYPE.UNDEFINED, query, pageIndex,
				resultPerPage);
	}

	public static SyvavoQueryResult getProductsBySelection(
			Integer selectionId, Integer pageIndex, Integer resultPerPage)
			throws SyvavoLibException, UnsupportedEncodingException,
			NoSuchAlgorithmException {
		// Passes null as the type, so getProductsBySelectionAndType adds no productType parameter.
		return getProductsBySelectionAndType(null, selectionId, pageIndex,
				resultPerPage);
	}

	public static SyvavoQueryResult getProductsBySelectionAndType(
			PRODUCT_TYPE productType, Integer selectionId, Integer pageIndex,
			Integer resultPerPage) throws SyvavoLibException,
			UnsupportedEncodingException, NoSuchAlgorithmException {

		HashMap<String, String> params = RestFetcher.createErrorHandler();
		// selectionId, pageIndex and resultPerPage must all be non-null; only productType is
		// optional here.
		params.put("selectionId", selectionId.toString());
		params.put("resultPerPage", resultPerPage.toString());
		params.put("pageIndex", pageIndex.toString());
		// Only null is skipped, not UNDEFINED, so passing UNDEFINED sends productType undefined.
		if (productType != null) {
			params.put("productType", productType.toString().toLowerCase());
		}
		SyvavoQueryResult result = RestFetcher
				.fetchQueryResult(
						Defines.CATALOG_URL + "/Product/method/getbyselectionid",
						params, null);
		return result;
	}

	public static SyvavoQueryResult getProductsBySelectionType(
			String selectionType, Integer pageIndex, Integer resultPerPage)
			throws SyvavoLibException, UnsupportedEncodingException,
			NoSuchAlgorithmException {

		HashMap<String, String> params = RestFetcher.createErrorHandler();
		// selectionType is sent as given, with no JSON or URL encoding.
		params.put("selectionType", selectionType);
		params.put("resultPerPage", resultPerPage.toString());
		params.put("pageIndex", pageIndex.toString());
		SyvavoQueryResult result = RestFetcher
				.fetchQueryResult(
						Defines.CATALOG_URL + "/Product/method/getbyselectiontype",
						params, null);
		return result;
	}

	protected SyvavoQueryResult relatedProducts(PRODUCT_TYPE productType,
			HashMap<String, String> context, Integer pageIndex,
			Integer resultPerPage) throws SyvavoLibException,
			UnsupportedEncodingException, NoSuchAlgorithmException {

		HashMap<String, String> params = RestFetcher.createErrorHandler();
		// Uses this product's own id, so the product must have an id before related items are
		// requested.
		params.put("productId", getItemId().toString());
		if (productType != null) {
			params.put("productType", productType.toString().toLowerCase());
		}
		if (context != null) {
			// The context map is JSON-serialized and URL-encoded in the same way as the search
			// filters.
			params.put("context", URLEncoder.encode(new Gson().toJson(context)));
		}
		params.put("resultPerPage", resultPerPage.toString());
		params.put("pageIndex", pageIndex.toString());
		SyvavoQueryResult result = RestFetcher
				.fetchQueryResult(
						Defines.CATALOG_URL + "/Search/method/relatedproducts",
						params, null);
		return result;
	}

	public static void init(Context context) throws SyvavoLibException{
		// Runs on every call, before the first-call check below.
		Defines.initBaseUrl(context);
		// A null DEBUG_ENABLED marks the first full initialisation; the block starts the token
		// library, then identification, then the debug flag.
		if (Defines.DEBUG_ENABLED == null){ //Not yet initialised
			SyvavoToken.init(context);
			SyvavoIdentification.initialize(context);
	       	Defines.initDebug(context);
	       	Funcs.logDebug("SyvavoProductsLib initialization.");
			// Reached only inside the first-call block, and fails init when the token library has
			// left USER_AGENT unset.
			if (com.talbedor.lib.token.utils.Defines.USER_AGENT == null)
				throw new SyvavoLibException("Can't set User-Agent, did you use an Activity context in SyvavoProduct.initLib(mContext) ?");
	    	}
		}

	/**
	 * Kind of a product. Its lower-case name is the productType that the catalog server takes.
	 */
	public enum PRODUCT_TYPE {
		UNDEFINED, RINGTONE, APPLICATION, VIDEO, IMAGE
	}
}
