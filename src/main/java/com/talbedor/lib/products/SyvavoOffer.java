/*
 * Gson model for one purchase offer: server id, the id under google_offer_id, price, ISO currency
 * code and a credit value. formatPrice renders the price as currency text for the device's default
 * locale.
 */
package com.talbedor.lib.products;

import com.google.gson.annotations.SerializedName;

import java.text.NumberFormat;
import java.util.Currency;

public class SyvavoOffer {

	@SerializedName(value = "id")
	private Integer offerId;

	@SerializedName(value = "google_offer_id")
	private String googleOfferId;

	@SerializedName(value = "price")
	private Float price;

	@SerializedName(value = "currencyCode")
	private String currencyCode;

	@SerializedName(value = "credit")
	private Integer credit;

	public Integer getOfferId() {
		return offerId;
	}

	public void setOfferId(Integer offerId) {
		this.offerId = offerId;
	}

	public Float getPrice() {
		return price;
	}

	public void setPrice(Float price) {
		this.price = price;
	}

	public String getGoogleOfferId() {
		return googleOfferId;
	}

	public void setGoogleOfferId(String googleOfferId) {
		this.googleOfferId = googleOfferId;
	}

	public void setCurrencyCode(String currencyCode) {
		this.currencyCode = currencyCode;
	}

	public String getCurrencyCode() {
		return currencyCode;
	}

	public Integer getCredit() {
		return credit;
	}

	public void setCredit(Integer credit) {
		this.credit = credit;
	}

	public String formatPrice() {
		// Returned as-is when currencyCode is null, and the price is not read in that case.
		String result = "Missing CurencyCode";
		if (this.currencyCode != null) {
			NumberFormat format = NumberFormat.getCurrencyInstance();
			// Currency.getInstance throws IllegalArgumentException for a code that is not a known
			// ISO 4217 currency.
			format.setCurrency(Currency.getInstance(this.currencyCode));
			// Symbol and placement follow the default locale, so price 1.99 with code USD gives
			// "$1.99" under a US English locale.
			result = format.format(this.price);
		}
		return result;
	}

}
