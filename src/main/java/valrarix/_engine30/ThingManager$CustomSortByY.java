package valrarix._engine30;

import unnamed.ThingComparator;

/**
 * Descending y: the higher y comes first.
 */
public class ThingManager$CustomSortByY implements ThingComparator {
    @Override
    public boolean precedes(Thing obj1, Thing obj2) {
        return (obj1.position.y > obj2.position.y);
    }
}
