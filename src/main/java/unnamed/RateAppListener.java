/*
 * Click handler that opens a market details page by starting an ACTION_VIEW intent from the held
 * activity, using that activity's label field as the id.
 */
package unnamed;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import valrarix._engine30.HowToActivity;

public final class RateAppListener implements View.OnClickListener {
  private HowToActivity activity;

  private RateAppListener(HowToActivity activity) {
    super();
    this.activity = activity;
  }

  public RateAppListener(HowToActivity activity, byte b) {
    this(activity);
  }

  /**
   * Opens the market page for the activity's id.
   */
  @Override
  public final void onClick(View view) {
    // The label is appended after the fixed prefix as is, without encoding, to form the id query
    // value.
    final String url = "http://market.android.com/details?id=" + activity.label;

    final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
    activity.startActivity(intent);
  }
}
