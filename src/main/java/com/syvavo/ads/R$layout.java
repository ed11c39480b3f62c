/*
 * Integer resource ID constants for layouts, one per layout name.
 */
package com.syvavo.ads;

public final class R$layout {
	public static final int promo_layout = 0x7f03000d;
	public static final int rich_notif_banner = 0x7f03000e;
	public static final int rich_notif_banner_text = 0x7f03000f;	
	public static final int rich_notif_text = 0x7f030010;
	public static final int rich_notif_text_icon = 0x7f030011;
	
}
