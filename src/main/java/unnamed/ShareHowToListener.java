/*
 * Click handler that joins three string resources with single spaces: howto_toast1, the resource
 * whose id is the activity's defaultName, then howto_toast2. It passes that text, with the package
 * and service names, to the static HowToActivity.setLiveWallpaper.
 */
package unnamed;

import android.content.res.Resources;
import android.view.View;

import valrarix._engine30.HowToActivity;
import valrarix._engine30.R;

public final class ShareHowToListener implements View.OnClickListener {
  private HowToActivity activity;

  private ShareHowToListener(HowToActivity activity) {
    super();
    this.activity = activity;
  }

  public ShareHowToListener(HowToActivity activity, byte b) {
    this(activity);
  }

  /**
   * Builds the how-to message and hands it to the activity together with the
   * package and service name.
   */
  @Override
  public final void onClick(View view) {
    // Resources and the context passed on are taken from the activity's baseContext field, not
    // from the activity itself.
    final Resources resources = activity.baseContext.getResources();
    final String message = resources.getString(R.string.howto_toast1) + " " + resources.getString(activity.defaultName) + " "
        + resources.getString(R.string.howto_toast2);
    HowToActivity.setLiveWallpaper(activity.baseContext, activity.getPackageName(), activity.getServiceName(), message);
  }
}
