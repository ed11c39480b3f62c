package unnamed;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import valrarix._engine30.BaseUpsellActivity;
import valrarix._engine30.R;

/**
 * Opens the publisher's web page.
 */
public final class WebClickListener implements View.OnClickListener {
	private final BaseUpsellActivity activity;
	
	public WebClickListener(BaseUpsellActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(View v) {
		activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(activity.getString(R.string.upsell_web_url))));
	}
}
