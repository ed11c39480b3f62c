/*
 * Orders Things by ascending y position, lowest first, when passed to ThingManager.sort.
 */
package valrarix._engine30;

import unnamed.ThingComparator;

public class ThingManager$CustomReverseSortByY implements ThingComparator {
    @Override
    public boolean precedes(Thing a, Thing b) {
        return (a.position.y < b.position.y);
    }
}
