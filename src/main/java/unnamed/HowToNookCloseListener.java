/*
 * Click handler that ends the HowToNookActivity it was given by calling finish on it.
 */
package unnamed;

import android.view.View;

import valrarix._engine30.HowToNookActivity;

public final class HowToNookCloseListener implements View.OnClickListener {
  /**
   * Set once by the constructor, and kept so that each click finishes this same activity.
   */
  private HowToNookActivity activity;

  private HowToNookCloseListener(HowToNookActivity activity) {
    super();
    this.activity = activity;
  }

  public HowToNookCloseListener(HowToNookActivity activity, byte b) {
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
