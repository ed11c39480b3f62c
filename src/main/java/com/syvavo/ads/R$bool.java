/*
 * Resource ID constant for the isTablet boolean.
 */
package com.syvavo.ads;

public final class R$bool {
	
	public static final int isTablet = 0x7f060000;
}
