/*
 * Catalog category, addressed as a selection in the server paths, with flags for whether it is
 * searchable and which selection type it belongs to. Static methods fetch categories from the
 * getbyapplication endpoint through RestFetcher.fetchCategories, starting from the parameter map
 * that RestFetcher.createErrorHandler returns. Instance methods list the products in the category
 * by passing its item id as the selectionId to SyvavoProduct.
 */
package com.talbedor.lib.products;

import com.talbedor.lib.products.utils.Defines;
import com.talbedor.lib.products.utils.RestFetcher;
import com.talbedor.lib.token.SyvavoToken.SyvavoLibException;
import com.google.gson.annotations.SerializedName;

import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;

public class SyvavoCategory extends SyvavoItem {
	
	@SerializedName(value = "searchable")
	private Boolean  searchable;
	@SerializedName(value = "selectionType")
	private String  selectionType;
	public Boolean getSearchable() {
		return searchable;
	}
	public void setSearchable(Boolean searchable) {
		this.searchable = searchable;
	}
	public String getSelectionType() {
		return selectionType;
	}
	public void setSelectionType(String selectionType) {
		this.selectionType = selectionType;
	}
	
	public static SyvavoCategory[] fetchAll() throws SyvavoLibException, UnsupportedEncodingException, NoSuchAlgorithmException{
		// Sends the unmodified createErrorHandler map, so this is the same request as
		// fetchBySelectionType(null).
		return RestFetcher.fetchCategories(Defines.CATALOG_URL + "/Selection/method/getbyapplication", RestFetcher.createErrorHandler(), null);
	}

	public static SyvavoCategory[] fetchBySelectionType(String selectionType) throws SyvavoLibException, UnsupportedEncodingException, NoSuchAlgorithmException{
		HashMap<String, String> params = RestFetcher.createErrorHandler();
		// A null selectionType leaves the parameter out rather than sending a null value.
		if (selectionType != null)
		params.put("selectionType", selectionType);
		return RestFetcher.fetchCategories(Defines.CATALOG_URL + "/Selection/method/getbyapplication", params, null);
	}
	
	public SyvavoQueryResult getProducts(int pageIndex, int resultPerPage) throws SyvavoLibException, UnsupportedEncodingException, NoSuchAlgorithmException {
		// The item id is used as selectionId; a category with a null id fails when
		// getProductsBySelectionAndType calls toString on it.
		return SyvavoProduct.getProductsBySelection(getItemId(),pageIndex,resultPerPage);
	}
	public SyvavoQueryResult getProductsOfType(SyvavoProduct.PRODUCT_TYPE productType, int pageIndex, int resultPerPage) throws SyvavoLibException, UnsupportedEncodingException, NoSuchAlgorithmException {
		// A null productType sends no productType parameter, which gives the same request as
		// getProducts.
		return SyvavoProduct.getProductsBySelectionAndType(productType, getItemId(),pageIndex,resultPerPage);
	}	

}
