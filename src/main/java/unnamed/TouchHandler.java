package unnamed;

import android.graphics.Rect;
import android.view.MotionEvent;

/**
 * A touch handling callback for responding to live wallpaper
 * touch events.
 */
public interface TouchHandler {
	/**
	 * Called with a touch event of the device screen.
	 * 
	 * @param event the original motion event raised from the
	 * Android OS.
	 * @param eventX the X coordinate of the touch
	 * @param eventY the Y coordinate of the touch
	 * @param visibleRect the visible rectangle
	 */
	public void onTouch(MotionEvent event, int eventX, int eventY,
			final Rect visibleRect);
}
