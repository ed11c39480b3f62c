/*
 * Resource ID constants for the zone_id and campaign attributes.
 */
package com.syvavo.ads;

public final class R$attr {

	public static final int zone_id=0x7f010000;

	public static final int campaign=0x7f010001;
	
}
