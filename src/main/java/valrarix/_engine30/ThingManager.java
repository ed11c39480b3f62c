/*
 * Keeps Things in a fixed-size array of slots, and drives their per-frame update, culling, touch
 * handling and drawing. Empty slots stay null: adding fills the first free slot, and removing
 * nulls a slot without shifting the others. count is one past the highest slot in use and bounds
 * most loops, which skip null slots and, for lookups, destroyed Things. Every method that reads or
 * changes the array is synchronized except the constructors, findNearest, touch and loadAssets.
 * The size is fixed at construction, and addThing fails once every slot is taken.
 */
package valrarix._engine30;

import java.lang.reflect.Array;

import unnamed.ThingComparator;

public class ThingManager {
    /**
     * Loop bound, not the number of live Things, because there may be null gaps below it.
     */
    private int count = 0;
    /**
     * Holds projection*view for transform, reused across frames.
     */
    private final Matrix4 tempMatrix = new Matrix4();

    protected volatile Thing[] things;

    public ThingManager() {
        things = new Thing[64];
    }

    public ThingManager(int size) {
        things = new Thing[size];
    }

    public Thing findNearest(float x, float y, float z, float nearestMax) {
        return findNearestByName(x, y, z, nearestMax, null);
    }

    /**
     * nearestMax shrinks to each closer match, so the result is the closest Thing strictly under
     * the initial limit. For example, with limit 10 and Things at 7 then 4, it returns the one at
     * 4. A null name matches any Thing, while a non-null name skips Things without a name.
     */
    public synchronized Thing findNearestByName(float x, float y, float z, float nearestMax, String name) {
        Thing nearest = null;

        for (int i = 0; i < count; i++) {
            if (things[i] == null) {
                continue;
            }

            if (things[i].isDestroyed()) {
                continue;
            }

            if (name != null) {
                if (things[i].name == null) {
                    continue;
                }

                if (!things[i].name.contentEquals(name)) {
                    continue;
                }
            }

            float distance = things[i].position.distanceTo(x, y, z);

            if (distance < nearestMax) {
                nearest = things[i];
                nearestMax = distance;
            }
        }

        return nearest;
    }

    /**
     * Walks the whole array, not just up to count, so that every slot is detached and cleared.
     */
    public synchronized boolean clearAll() {
        for (int i = 0; i < things.length; i++) {
            if (things[i] != null) {
                things[i].detach();
            }

            things[i] = null;
        }

        count = 0;
        return false;
    }

    /**
     * Sets count to one more than the last non-null index. For example, if slots 0 and 5 are used,
     * count becomes 6; with no slot used it goes from -1 to 0.
     */
    private synchronized void updateCount() {
        count = -1;

        for (int i = 0; i < things.length; i++) {
            if (things[i] != null) {
                count = i;
            }
        }
        count++;
    }

    public synchronized boolean removeByName(String name) {
        for (int i = 0; i < things.length; i++) {
            if (things[i] == null) {
                continue;
            }

            if (things[i].name == null) {
                continue;
            }

            // The reference check lets an identical String match cheaply. Otherwise the content is
            // compared.
            if (things[i].name != name &&
                    !things[i].name.contentEquals(name)) {
                continue;
            }

            things[i].detach();
            things[i] = null;
        }

        updateCount();

        return false;
    }

    /**
     * Scans the whole array and then recomputes count, so trailing empty slots no longer bound the
     * loops.
     */
    public synchronized boolean removeByType(Class targetType) {
        for (int i = 0; i < things.length; i++) {
            if (things[i] == null) {
                continue;
            }

            if (!targetType.isInstance(things[i])) {
                continue;
            }

            things[i].detach();
            things[i] = null;
        }

        updateCount();

        return false;
    }

    /**
     * Counts non-null, non-destroyed Things.
     */
    public synchronized int countActive() {
        int result = 0;

        for (int i = 0; i < count; i++) {
            if (things[i] != null &&
                    !things[i].isDestroyed()) {
                result++;
            }
        }

        return result;
    }

    public synchronized int countByName(String name) {
        int result = 0;

        for (int i = 0; i < count; i++) {
            if (things[i] == null) {
                continue;
            }

            if (things[i].name == null) {
                continue;
            }

            if (things[i].isDestroyed()) {
                continue;
            }

            if (!things[i].name.contentEquals(name)) {
                continue;
            }

            result++;
        }

        return result;
    }

    public synchronized int countByType(Class targetType) {
        int result = 0;

        for (int i = 0; i < count; i++) {
            if (things[i] == null) {
                continue;
            }

            if (things[i].isDestroyed()) {
                continue;
            }

            if (!targetType.isInstance(things[i])) {
                continue;
            }

            result++;
        }

        return result;
    }

    public synchronized Thing[] findAllByType(Class targetType) {
        // Creates an array whose runtime element type is targetType, so callers can cast it to
        // that subclass's array type. targetType must be Thing or a subclass of it for the cast to
        // Thing[] to succeed.
        Thing[] result = (Thing[]) Array.newInstance(targetType, countByType(targetType));
        fillByType(result, targetType);
        return result;
    }

    public synchronized void fillByType(Thing[] result, Class targetType) {
        int filled = 0;

        for (int i = 0; i < count; i++) {
            if (things[i] == null) {
                continue;
            }

            if (things[i].isDestroyed()) {
                continue;
            }

            if (!targetType.isInstance(things[i])) {
                continue;
            }

            // A result array that is too small keeps the first matches in slot order and logs a
            // warning.
            if (filled == result.length) {
                SysLog.log("WARNING: too many Things found for the provided list!");
                break;
            }

            result[filled] = (Thing) targetType.cast(things[i]);
            filled++;
        }

        // Clears unused trailing entries so that a reused array holds no stale Things.
        for (int i = filled; i < result.length; i++) {
            result[i] = null;
        }
    }

    public synchronized void fillByName(Thing[] result, String name) {
        int filled = 0;

        for (int i = 0; i < count; i++) {
            if (things[i] == null) {
                continue;
            }

            if (things[i].name == null) {
                continue;
            }

            if (things[i].isDestroyed()) {
                continue;
            }

            if (things[i].name != name &&
                    !things[i].name.contentEquals(name)) {
                continue;
            }

            if (filled == result.length) {
                SysLog.log("WARNING: too many Things found for the provided list!");
                break;
            }

            result[filled] = things[i];
            filled++;
        }

        for (int i = filled; i < result.length; i++) {
            result[i] = null;
        }
    }

    public synchronized Thing[] findAllByName(String name) {
        Thing[] result = new Thing[countByName(name)];
        fillByName(result, name);
        return result;
    }

    /**
     * Does not filter destroyed Things and can return null for an empty slot below count.
     */
    public synchronized Thing getThing(int index) {
        if (index < 0 || index >= count) {
            return null;
        }

        return things[index];
    }

    public synchronized Thing findByName(String name) {
        for (int i = 0; i < count; i++) {
            if (things[i] == null) {
                continue;
            }

            if (things[i].name == null) {
                continue;
            }

            if (things[i].isDestroyed()) {
                continue;
            }

            if (things[i].name != name &&
                    !things[i].name.contentEquals(name)) {
                continue;
            }

            return things[i];
        }

        return null;
    }

    public synchronized Thing findByType(Class targetType) {
        for (int i = 0; i < count; i++) {
            if (things[i] == null) {
                continue;
            }

            if (things[i].isDestroyed()) {
                continue;
            }

            if (targetType.isInstance(things[i])) {
                return (Thing) targetType.cast(things[i]);
            }
        }

        return null;
    }

    /**
     * Returns the first match in slot order within nearestMax, not necessarily the closest one.
     */
    public synchronized Thing findNearestByNameExcluding(float x, float y, float z,
                                                         float nearestMax, String name, Thing exclude) {
        for (int i = 0; i < count; i++) {
            if (things[i] == null) {
                continue;
            }

            if (things[i].isDestroyed()) {
                continue;
            }

            if (name != null) {
                // A Thing with a null name passes this filter even when a name is given.
                if (things[i].name != null && !things[i].name.contentEquals(name)) {
                    continue;
                }
            }

            if (exclude != null && exclude == things[i]) {
                continue;
            }

            if (things[i].position.distanceTo(x, y, z) < nearestMax) {
                return things[i];
            }
        }

        return null;
    }

    /**
     * Same scan as findNearestByNameExcluding, but it filters by class; a null targetClass matches
     * every Thing.
     */
    public synchronized Thing findNearestByTypeExcluding(float x, float y, float z,
                                                         float nearestMax, Class targetClass, Thing exclude) {
        for (int i = 0; i < count; i++) {
            if (things[i] == null) {
                continue;
            }

            if (things[i].isDestroyed()) {
                continue;
            }

            if (targetClass != null) {
                if (!targetClass.isInstance(things[i])) {
                    continue;
                }
            }

            if (exclude != null && exclude == things[i]) {
                continue;
            }

            if (things[i].position.distanceTo(x, y, z) < nearestMax) {
                return things[i];
            }
        }

        return null;
    }

    /**
     * Stores the Thing in the lowest empty slot and sets its manager, raising count if that slot
     * lies at or past it. Returns false and logs an error when no slot is free.
     */
    public synchronized boolean addThing(Thing thing) {
        boolean result = false;

        for (int i = 0; i < things.length; i++) {
            if (things[i] == null) {
                things[i] = thing;
                thing.manager = this;

                if (i >= count) {
                    count = i + 1;

                    if (count > things.length) {
                        count = things.length;
                    }
                }

                result = true;
                break;
            }
        }

        if (!result) {
            SysLog.logError("ERROR: thingManager out of space!");
        }

        return result;
    }

    public boolean touch(float x, float y, int width, int height, int touchId) {
        return handleTouch(x, y, width, height, touchId, true);
    }

    /**
     * Converts the pixel coordinates with Utility and passes the width/height aspect ratio on to
     * each Thing's checkTouch.
     */
    public synchronized boolean handleTouch(float x, float y, int width, int height, int touchId, boolean force) {
        x = Utility.screenToNormalizedX(x, width);
        y = Utility.screenToNormalizedY(y, height);

        boolean result = false;

        for (int i = 0; i < count; i++) {
            if (things[i] == null) {
                continue;
            }

            // The loop does not stop at the first hit, so every Thing under the touch receives
            // onTouch when force is set.
            result |= things[i].checkTouch(x, y, (float) width / (float) height, force, touchId);
        }

        return result;
    }

    /**
     * Must run before updateRender each frame so that each Thing's visible flag matches the
     * current camera. Destroyed Things are tested as well.
     */
    public synchronized void transform(Matrix4 projection, Matrix4 view) {
        Matrix4.multiply(tempMatrix, projection, view);

        for (int i = 0; i < count; i++) {
            if (things[i] == null) {
                continue;
            }

            things[i].updateVisibility(tempMatrix);
        }
    }

    /**
     * Advances every live Thing whether or not it is visible.
     */
    public synchronized void update(float timeDelta) {
        updateAll(timeDelta, false);
    }

    /**
     * With drawToo set, Thing.update is called, which skips invisible or hidden Things. Otherwise
     * advance runs for all of them.
     */
    public synchronized void updateAll(float timeDelta, boolean drawToo) {
        for (int i = 0; i < count; i++) {
            if (things[i] == null) {
                continue;
            }

            // A destroyed Thing is removed here, on the first pass after it is marked.
            if (things[i].isDestroyed()) {
                things[i].detach();
                things[i] = null;

                // count drops only when the last counted slot is freed. A gap further down stays
                // as a null slot that the loops skip.
                if (count == (i + 1)) {
                    count--;
                }
            } else {
                if (drawToo) {
                    things[i].update(timeDelta);
                } else {
                    things[i].advance(timeDelta);
                }
            }
        }
    }

    /**
     * Thing.render itself skips invisible and hidden Things, so culling relies on transform having
     * run first.
     */
    public synchronized void updateRender(RenderManager renderManager) {
        for (int i = 0; i < count; i++) {
            if (things[i] == null) {
                continue;
            }

            things[i].render(renderManager);
        }
    }

    public void loadAssets(RenderManager renderManager) {
        for (int i = 0; i < count; i++) {
            if (things[i] == null) {
                continue;
            }

            things[i].loadAssets(renderManager);
        }
    }

    // Selection sort: each slot is swapped with the later Thing that the
    // comparator places first.
    public synchronized void sort(ThingComparator compare) {
        // Synchronized, like add and remove. Null slots are skipped and stay in place.
        for (int outer = 0; outer < count; outer++) {
            if (things[outer] == null) {
                continue;
            }

            Thing smallest = things[outer];
            int smallestIndex = outer;

            for (int inner = outer + 1; inner < count; inner++) {
                if (things[inner] == null) {
                    continue;
                }

                // The comparator's precedes decides order; the y-based comparators give ascending
                // or descending y.
                if (compare.precedes(things[inner], smallest)) {
                    smallest = things[inner];
                    smallestIndex = inner;
                }
            }

            if (smallestIndex != outer) {
                things[smallestIndex] = things[outer];
                things[outer] = smallest;
            }
        }
    }
}
