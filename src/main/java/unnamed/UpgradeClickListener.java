package unnamed;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import valrarix._engine30.BaseUpsellActivity;

/**
 * Opens the market page of the product the upsell screen offers.
 */
public final class UpgradeClickListener implements View.OnClickListener {
	private final BaseUpsellActivity activity;
	
	public UpgradeClickListener(BaseUpsellActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(View v) {
		activity.startActivity(new Intent(Intent.ACTION_VIEW,
				Uri.parse("http://market.android.com/details?id=" + activity.productPackage)));
	}
}
