package unnamed;

import valrarix._engine30.Thing;

/**
 * The order that ThingManager.sort puts its Things in.
 */
public interface ThingComparator
{
	/**
	 * True when a must come before b.
	 */
	boolean precedes(Thing a, Thing b);
}
