package valrarix._datafeed;

import android.util.SparseArray;

/**
 * Central registry for all Data oriented classes involved in updating
 * content.
 */
public class DataFeed {
	// Constants
	public static final int BASE_FEED_ID = 10000;
	
	// Protocol type codes
	public static final int TYPE_ZERO = 0;
	public static final int TYPE_ONE = 1;
	public static final int TYPE_TWO = 2;
	public static final int TYPE_THREE = 3;
	public static final int TYPE_FOUR = 4;
	public static final int TYPE_FIVE = 5;
	public static final int TYPE_SIX = 6;
	
	public static final int TYPE_DEFAULT = TYPE_ZERO;
	
	// Definition of Bundle keys used for communication
	public static final String FEED_ID_KEY = "feed_id";
	public static final String RETRIEVER_CLASS_NAME_KEY = "data_retriever_class_name";
	public static final String SUBSCRIPTION_ID_KEY = "subscription_id";
	public static final String FILTER_KEY = "filter";
	public static final String DATA_KEY = "data";
	public static final String RETRIEVER_ID_KEY = "data_retriever_id";
	public static final String SEGMENTS_ID_KEY = "data_segments_id";
	public static final String SEGMENT_COUNT_KEY = "data_segment_count";
	public static final String SEGMENT_INDEX_KEY = "data_segment_index";
	public static final String FEED_REFRESH_KEY = "feed_refresh";
		
	// The feed parsers to retrieve, keyed by the feed id
	private static final SparseArray parserClasses = new SparseArray();
	
	// The feed data retrievers to use, keyed by the feed id
	private static final SparseArray retrieverClasses = new SparseArray();

	// -------------------------------------------------------------------------
	// Methods  
	// -------------------------------------------------------------------------
	/**
	 * Register the given data and parsing class with the given 
	 * feed id.
	 * 
	 * @param feedId The feed id to use
	 * @param retrieverClass The data retriever class
	 * @param parserClass The data parsing class
	 */
	public static void register(int feedId, Class retrieverClass, Class parserClass) {
		// Both tables are keyed by feedId. Registering the same id again replaces both classes.
		parserClasses.put(feedId, parserClass);
		retrieverClasses.put(feedId, retrieverClass);
	}
	
	/**
	 * Retrieve the parser Class associated with the requested 
	 * Feed ID (if any has been registered).
	 * 
	 * @param feedId The ID of the desired feed
	 * @return The parsing class (if registered), null otherwise
	 */
	protected static Class getParserClass(int feedId) {
		// The SparseArray is raw, hence the cast. An unregistered id returns null.
		return (Class) parserClasses.get(feedId);
	}
	
	/**
	 * Retrieve the Class object associated with the requested 
	 * Feed ID (if any has been registered).
	 * 
	 * @param feedId The ID of the desired feed
	 * @return The retriever class (if registered), null otherwise
	 */
	protected static Class getRetrieverClass(int feedId) {
		// The SparseArray is raw, hence the cast. An unregistered id returns null, and subscribe
		// and unsubscribe then refuse the feed.
		return (Class) retrieverClasses.get(feedId);
	}
	
	/**
	 * Create an instance of a DataParser to handle content 
	 * for a given feed.
	 * 
	 * @param feedId The ID of the parser to create
	 * @return The created parser, or null if none exists
	 */
	protected static DataParser createParser(int feedId) {
		final Class parserClass = (Class) parserClasses.get(feedId);
		
		DataParser parser = null;
		try {
			// For an unregistered id, parserClass is null. The resulting NullPointerException is
			// caught, as are a failed instantiation and a class that is not a DataParser, and each
			// yields null.
			parser = (DataParser) parserClass.newInstance();
		} catch (Exception ext) {
		}
		
		return parser;
	}
}
