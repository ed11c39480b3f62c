/*
 * Orders Things by descending y position, highest first, when passed to ThingManager.sort.
 */
package valrarix._engine30;

import unnamed.ThingComparator;

public class ThingManager$CustomSortByY implements ThingComparator {
    @Override
    public boolean precedes(Thing a, Thing b) {
        return (a.position.y > b.position.y);
    }
}
