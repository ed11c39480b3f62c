/*
 * Gson model for a product's offers, split into the arrays under the JSON keys act and sub, with
 * conversion to and from a JSON string. Both conversions use a plain Gson with no custom adapters.
 */
package com.talbedor.lib.products;

import com.google.gson.annotations.SerializedName;

public class OffersCollection {

	@SerializedName(value = "act")
	private SyvavoOffer[] actOffers;

	@SerializedName(value = "sub")
	private SyvavoOffer[] subOffers;

	/**
	 * @return the actOffers
	 */
	public SyvavoOffer[] getActOffers() {
		return actOffers;
	}

	/**
	 * @return the subOffers
	 */
	public SyvavoOffer[] getSubOffers() {
		return subOffers;
	}

	public String toJson() {
		return new com.google.gson.Gson().toJson(this);
	}

	public static OffersCollection fromJson(String source) {
		// A null source makes Gson return null rather than an empty collection.
		return new com.google.gson.Gson().fromJson(source,
				OffersCollection.class);
	}
}
