/*
 * Fixed ring buffer of 60 preallocated vectors, used as a queue of touch points. head is the next
 * write slot and tail the next read slot. One slot is always left empty so that head == tail means
 * empty, which caps the contents at 59 points. Adding to a full buffer drops the point.
 */
package valrarix._engine30;

public class TouchTracker$List {
    private final static int MAX_ITEMS = 60;

    private final Vector3[] vectors = new Vector3[MAX_ITEMS];
    private int head;
    private int tail;

    public TouchTracker$List() {
        for (int i = 0; i < vectors.length; i++) {
            vectors[i] = new Vector3();
        }

        head = 0;
        tail = 0;
    }

    /**
     * Returns the stored vector itself, not a copy. That slot is overwritten once head wraps round
     * to it again.
     */
    public synchronized Vector3 poll() {
        Vector3 vector;

        if (isEmpty()) {
            vector = null;
        } else {
            vector = vectors[tail];
            tail = TouchTracker$List.next(tail);
        }

        return vector;
    }

    public synchronized Vector3 peek() {
        Vector3 vector;

        if (isEmpty()) {
            vector = null;
        } else {
            vector = vectors[tail];
        }

        return vector;
    }

    public boolean isFull() {
        return (((head + 1) % MAX_ITEMS) == tail);
    }

    public boolean isEmpty() {
        return head == tail;
    }

    public static void add(TouchTracker$List t, float x, float y, float v) {
        t.addPoint(x, y, 0);
    }

    private synchronized void addPoint(float x, float y, float v) {
        if (!isFull()) {
            vectors[head].set(x, y, v);
            head = TouchTracker$List.next(head);
        }
    }

    private static int next(int n) {
        n++;
        if (n >= TouchTracker$List.MAX_ITEMS) {
            n = 0;
        }
        return n;
    }
}
