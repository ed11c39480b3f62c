package valrarix._datafeed;

import java.util.ArrayList;

/**
 * Base class for parsers capable of digesting raw data 
 * into a meaningful structure. Parsers supply data to
 * observers.
 */
public abstract class DataParser {
	/**
	 * Transform the given data into a series of
	 * records, and supply those to all interested
	 * observers.
	 * 
	 * @param theUpdate Data needed to update a feed or change
	 * @param wantsUpdates A list of classes that want updated data bits
	 */
	public abstract void parse(String theUpdate, ArrayList wantsUpdates);
}
