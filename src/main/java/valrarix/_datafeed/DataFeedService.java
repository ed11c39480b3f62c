package valrarix._datafeed;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Messenger;

import java.util.ArrayList;

import unnamed.FeedMessageHandler;
import unnamed.FeedPollTask;

/**
 * Service backing application-scope data feeds. Provides
 * central data hub for requesting updated data, filtering, etc.
 * from registered data readers.
 */
public class DataFeedService extends Service {
	// -------------------------------------------------------------------------
	// Members
	// -------------------------------------------------------------------------
	// App context used for background calls
	private static Context appContext = null;
	
	// Periodic feed updates
	private final FeedPollTask refreshTask = new FeedPollTask(this, (byte) 0);
	
	// Our messenger, supplied to DataRetrievers to receive
	// data updates. 
	private static final Messenger messenger = new Messenger(new FeedMessageHandler((byte) 0));
	
	// Keep a list of active retrievers for work
	private static final ArrayList<DataRetriever> activeRetrievers = 
		new ArrayList();
	
	// Milliseconds between data updates.
	private long refreshIntervalMs = 5 * 1000;
	
	
	// -------------------------------------------------------------------------
	// Methods
	// -------------------------------------------------------------------------
	@Override
	public IBinder onBind(Intent intent) {
		// Every binding gets the same static messenger, so all clients talk to one
		// FeedMessageHandler.
		return messenger.getBinder();
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		// Static, so getAppContext returns null until a service instance has been created.
		appContext = getApplicationContext();
				
		// Polling starts as soon as the service is created and runs until stopRefresh or
		// onDestroy.
		startRefresh();
	}
	
	@Override
	public void onDestroy() {		
		stopRefresh();
		
		super.onDestroy();
	}

	
	/**
	 * Disables the periodic refresh of active tasks/data.
	 */
	public void stopRefresh() {
		refreshTask.stop();
	}

	/**
	 * Enables the periodic refresh of active tasks/data.
	 */
	public void startRefresh() {
		refreshTask.start();
	}

	/**
	 * Change the delay between successive polls for new data.
	 * @param feedIntervalMs The interval of delay in between refreshes, expressed in milliseconds
	 */
	public void setRefreshInterval(long feedIntervalMs) {
		// An instance field with a default of 5000 ms, read back through getRefreshInterval.
		refreshIntervalMs = feedIntervalMs;
	}
	
	/**
	 * Retrieve the application context being used by the 
	 * service.
	 * 
	 * @return the application Context
	 */
	public static Context getAppContext() {
		return appContext; 
	}

	
	/**
	 * Create a DataRetriever implementation for the given
	 * class and initialize it with the supplied parameters. 
	 * 
	 * @param retrieverClassName The class to instantiate
	 * @param serviceMessenger The Messenger used to relay data
	 * @param filterData The parameters to use
	 * @return An instance of the requested class
	 */
	public static DataRetriever createRetriever(String retrieverClassName, Messenger serviceMessenger, Bundle filterData) {
		DataRetriever retriever;
		
		try {
			// Any failure returns null instead of a half-built retriever. Failures include an
			// unknown class, a missing public no-argument constructor, a class that is not a
			// DataRetriever, or configure throwing.
			Class clazz = Class.forName(retrieverClassName);
			retriever = (DataRetriever) clazz.newInstance();

			// Make sure it always created in a valid state
			retriever.configure(serviceMessenger, filterData);

		} catch (Exception ext) {
			// Invalid class, the instantiation failed, 
			// and/or the initialization failed.
			retriever = null;
		}
				
		return retriever;
	}

		
	
	// -------------------------------------------------------------------------
	// Property Accessors 
	// -------------------------------------------------------------------------
	public static ArrayList<DataRetriever> getActiveRetrievers() {
		// Returns the shared static list itself, so callers see and change the same retrievers.
		return activeRetrievers;
	}
	
	/**
	 * Retrieve the feed update (poll) interval.
	 */
	public static long getRefreshInterval(DataFeedService aServiceInstance) {
		return aServiceInstance.refreshIntervalMs;
	}
	
	/**
	 * Retrieve the messenger object used to interact
	 * with ths service.
	 * 
	 * @return The Messenger object
	 */
	public static Messenger getMessenger() {
		return messenger;
	}
	
}
