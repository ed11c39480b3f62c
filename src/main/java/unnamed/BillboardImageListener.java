/*
 * Callback contract that receives one billboard image per call.
 */
package unnamed;

import valrarix._syvavo.data.BillboardImage;

public interface BillboardImageListener 
{
	public void onBillboardImage(BillboardImage image);
}
