/*
 * Resource ID constants for the app_name and alt_img strings.
 */
package com.syvavo.ads;

public final class R$string {
	
	public static final int app_name = 0x7f070000;
	public static final int alt_img = 0x7f070001;
}
