/*
 * Resource ID constant for the close drawable.
 */
package com.syvavo.ads;

public final class R$drawable {
	
	public static final int close = 0x7f02000a;
}
