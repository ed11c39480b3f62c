/*
 * Billboard action that starts the messaging app through a main intent with the SMS/MMS directory
 * type, ignoring the image and returning true.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;

import valrarix._syvavo.data.BillboardImage;

public final class SmsBillboardAction implements BillboardAction
{
	@Override
	public final boolean perform(Context context, BillboardImage image)
	{
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setType("vnd.android-dir/mms-sms");
		context.startActivity(intent);		
		return true;
	}
}
