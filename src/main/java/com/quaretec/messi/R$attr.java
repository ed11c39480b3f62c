/*
 * Attribute IDs (type 0x01) that R$styleable groups into its attribute arrays.
 */
package com.quaretec.messi;

public final class R$attr {
		public static final int zone_id = 0x7f010000;
		public static final int campaign = 0x7f010001;
		
		public static final int checkAll = 0x7f010002;
		public static final int separator = 0x7f010003;
	}
