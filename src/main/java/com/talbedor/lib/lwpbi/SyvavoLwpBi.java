package com.talbedor.lib.lwpbi;

import android.content.Context;

import com.quaretec.messi.R;
import com.talbedor.lib.bi.SyvavoBI;
import com.talbedor.lib.lwpbi.utils.Defines;
import com.talbedor.lib.lwpbi.utils.Funcs;
import com.talbedor.lib.token.SyvavoToken;

/**
 * Starts BI for the live wallpaper: the token library with its client secret, read from the
 * setting token_client_secret, and the BI library that sends the logged events.
 */
public class SyvavoLwpBi {

	public static void initialize(Context context) {
		if (Defines.debugEnabled == null) {
			Defines.initDebug(context);
			SyvavoBI.start(context);
			SyvavoToken.setClientSecret(context.getString(R.string.token_client_secret));
			Funcs.logDebug("SyvavoLwpBiLib initialization.");
		}
	}
}
