/*
 * Billboard action that opens the Gmail app through its launch intent, ignoring the image, and
 * reports whether it could.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import valrarix._syvavo.data.BillboardImage;

public final class GmailBillboardAction implements BillboardAction
{
	@Override
	public final boolean perform(Context context, BillboardImage image)
	{
		PackageManager packageManager = context.getPackageManager();
		Intent intent = packageManager.getLaunchIntentForPackage(
				"com.google.android.gm");
		
		// Gmail may not be installed on this device.
		if (intent == null)
		{
			return false;
		}
		
		// The new-task flag is required because the context may not be an Activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
		return true;
	}
}
