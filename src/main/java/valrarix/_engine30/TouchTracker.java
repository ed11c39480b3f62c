/*
 * Routes touch updates to one of 10 TouchPointer objects chosen by pointer id, and exposes a
 * public event queue and a scale value.
 */
package valrarix._engine30;

import unnamed.TouchPointer;

public class TouchTracker {
    public static final int MAX_POINTERS = 10;

    private float scale;

    public final TouchTracker$List events = new TouchTracker$List();
    private final TouchPointer[] trackers = new TouchPointer[MAX_POINTERS];

    public TouchTracker(float base) {
        setScale(base);

        for (int i = 0; i < trackers.length; i++) {
            trackers[i] = new TouchPointer(this, (byte) 0);
        }
    }

    public static float getScale(TouchTracker t) {
        return t.scale;
    }

    /**
     * Pointer ids of 10 or more are ignored.
     */
    public void updateTouch(int pointerId, int action, float x, float y) {
        if (pointerId < MAX_POINTERS) {
            trackers[pointerId].update(action, x, y);
        }
    }

    public void setScale(float scale) {
        this.scale = scale;
    }
}
