/*
 * Image product with no fields of its own beyond those of SyvavoProduct. The constructor tags it
 * IMAGE, and the static methods fix that type before calling the generic search, prefix search and
 * lookup helpers.
 */
package com.talbedor.lib.products;

import com.talbedor.lib.token.SyvavoToken.SyvavoLibException;

import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;

public class SyvavoImage extends SyvavoProduct {
		
	public SyvavoImage() {
		// Replaces the UNDEFINED default, so getProductType reports IMAGE.
		productType = PRODUCT_TYPE.IMAGE;
	}
	
	public static SyvavoQueryResult searchImages(String query,  Integer pageIndex, Integer resultPerPage) throws SyvavoLibException, UnsupportedEncodingException, NoSuchAlgorithmException {
		return search(com.talbedor.lib.products.SyvavoProduct.PRODUCT_TYPE.IMAGE, query, pageIndex, resultPerPage);
	}
	public static SyvavoQueryResult searchImagesByPrefix(String query,  Integer pageIndex, Integer resultPerPage) throws SyvavoLibException, UnsupportedEncodingException, NoSuchAlgorithmException {
		// The query gets "*" appended, so "sun" is searched as "sun*".
		return searchByPrefix(com.talbedor.lib.products.SyvavoProduct.PRODUCT_TYPE.IMAGE, query, pageIndex, resultPerPage);
	}
	public static SyvavoImage getImageById(int id) throws SyvavoLibException, UnsupportedEncodingException, NoSuchAlgorithmException {
		// The cast relies on fetchProduct returning a SyvavoImage when asked for IMAGE.
		return (SyvavoImage) getById(PRODUCT_TYPE.IMAGE, id);
	}	

}
