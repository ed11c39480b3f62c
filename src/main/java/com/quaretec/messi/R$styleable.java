/*
 * Groups attribute IDs into arrays for styled-attribute lookups; each index constant gives the
 * attribute's position in its array, so ImageAd_campaign (1) selects R$attr.campaign.
 */
package com.quaretec.messi;

public final class R$styleable {
		public static final int[] ImageAd = {
			R$attr.zone_id, R$attr.campaign
		};
	
		public static final int ImageAd_zone_id = 0;
		public static final int ImageAd_campaign = 1;	
		
		public static final int[] ListPreferenceMultiSelect = { 
		  R$attr.checkAll, R$attr.separator
		};

		public static final int ListPreferenceMultiSelect_checkAll = 0;
		public static final int ListPreferenceMultiSelect_separator = 1;
	
	}
