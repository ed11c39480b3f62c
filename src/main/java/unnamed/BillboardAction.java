/*
 * Contract for an action run on a billboard image; it returns true when it acted.
 */
package unnamed;

import android.content.Context;

import valrarix._syvavo.data.BillboardImage;

public interface BillboardAction 
{
	public boolean perform(Context context, BillboardImage image);
}
