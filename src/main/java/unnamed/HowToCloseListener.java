/*
 * Click handler that ends the HowToActivity it was given by calling finish on it.
 */
package unnamed;

import android.view.View;

import valrarix._engine30.HowToActivity;

public final class HowToCloseListener implements View.OnClickListener {
  /**
   * Set once by the constructor, and kept so that onClick can finish it.
   */
  private HowToActivity activity;

  private HowToCloseListener(HowToActivity activity) {
    super();
    this.activity = activity;
  }

  public HowToCloseListener(HowToActivity activity, byte b) {
    this(activity);
  }

  /**
   * Closes the how-to activity.
   */
  @Override
  public final void onClick(View view) {
    activity.finish();
  }
}
