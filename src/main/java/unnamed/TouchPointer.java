package unnamed;

import android.view.MotionEvent;

import valrarix._engine30.TouchTracker;
import valrarix._engine30.TouchTracker$List;

/**
 * Follows one pointer of a TouchTracker. While the pointer is down, each move adds its step,
 * times the tracker's scale, to the tracker's events, with the step's length as the third value.
 */
public final class TouchPointer
{
	private final TouchTracker tracker;
	private boolean down;
	private float lastX;
	private float lastY;

	public TouchPointer(TouchTracker tracker, byte unused)
	{
		this.tracker = tracker;
	}

	public void update(int action, float x, float y)
	{
		switch (action & MotionEvent.ACTION_MASK)
		{
			case MotionEvent.ACTION_DOWN:
			case MotionEvent.ACTION_POINTER_DOWN:
				down = true;
				break;
			case MotionEvent.ACTION_MOVE:
				if (down)
				{
					float scale = TouchTracker.getScale(tracker);
					float dx = (x - lastX) * scale;
					float dy = (y - lastY) * scale;
					TouchTracker$List.add(tracker.events, dx, dy, (float) Math.sqrt(dx * dx + dy * dy));
				}
				break;
			default:
				down = false;
				break;
		}
		lastX = x;
		lastY = y;
	}
}
