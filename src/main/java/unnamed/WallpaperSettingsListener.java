/*
 * Click handler that starts an activity through an implicit action string, built from the package
 * name of the held activity's baseContext.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import valrarix._engine30.HowToNookActivity;

public final class WallpaperSettingsListener implements View.OnClickListener {
  private HowToNookActivity activity;

  private WallpaperSettingsListener(HowToNookActivity activity) {
    super();
    this.activity = activity;
  }

  public WallpaperSettingsListener(HowToNookActivity activity, byte b) {
    this(activity);
  }

  /**
   * Starts the package's wallpaper settings activity.
   */
  @Override
  public final void onClick(View view) {
    // For example, package a.b gives the action a.b.WallpaperSettings. An activity must declare a
    // matching intent filter, or startActivity throws ActivityNotFoundException.
    final String action = activity.baseContext.getPackageName() + ".WallpaperSettings";
    final Intent intent = new Intent(action);
    activity.startActivity(intent);
  }
}
