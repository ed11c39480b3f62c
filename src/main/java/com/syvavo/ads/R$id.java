/*
 * Integer resource ID constants for named views, one per view name.
 */
package com.syvavo.ads;

public final class R$id {
	
	public static final int promoLayout = 0x7f0e0024;
	public static final int btnPromoClose = 0x7f0e0025;
	public static final int notifImg = 0x7f0e0026;	 
	public static final int bodyTitle = 0x7f0e0027;		
	public static final int bodySummary = 0x7f0e0028;	
	public static final int layout = 0x7f0e0029;	
	
}
