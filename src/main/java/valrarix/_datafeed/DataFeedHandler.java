package valrarix._datafeed;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import unnamed.DelayedFeedUpdater;
import unnamed.FeedListener;
import unnamed.FeedRecord;

/**
 * Sends subscribe and unsubscribe requests to a service Messenger and resends them until a reply
 * names their subscription id. It also reassembles segmented data and forwards results to
 * listeners.
 */
public class DataFeedHandler extends Handler {

	// Constants
	protected static final int SUBSCRIBE_TIMEOUT_MS = 500;
	protected static final int MAX_RETRY_COUNT = 5;
	/**
	 * 1000 ms. A segment set that receives no new segment for this long is purged.
	 */
	protected static final int STALE_SEGMENT_MS = SUBSCRIBE_TIMEOUT_MS * 2;

	// Messages
	public static final int MSG_SUBSCRIBE = 0;
	public static final int MSG_UNSUBSCRIBE = MSG_SUBSCRIBE + 1;
	public static final int MSG_FEED_DATA = MSG_SUBSCRIBE + 2;
		
	// Internal Members
	protected final DelayedFeedUpdater cleanupTask = new DelayedFeedUpdater(this, (byte) 0);
	/**
	 * Built on this handler's own looper, so work posted there runs on the same thread as
	 * handleMessage.
	 */
	public final Handler cleanupHandler = new Handler(getLooper());
	
	protected final ArrayList<DataFeedHandler$DataFeedSubscription> subscriptions = 
		new ArrayList<>();
	
	protected final HashMap<String, FeedRecord> pendingSegments = 
		new HashMap<>();
	
	protected final ArrayList<FeedListener> listeners = new ArrayList<>();
	
	/**
	 * Set as replyTo on every request, so service replies arrive in handleMessage.
	 */
	private Messenger replyMessenger = new Messenger(this);
	
	// ---------------------------------------------------------------------------
	// Construction
	// ---------------------------------------------------------------------------
	public DataFeedHandler() {
	}
	
	public DataFeedHandler(Looper aLooper) {
		super(aLooper);
	}
	

	
	// ---------------------------------------------------------------------------
	// Methods
	// ---------------------------------------------------------------------------
	public void addListener(FeedListener aListener) {
		
		// Null and duplicate listeners are ignored, so each listener is notified once per event.
		if (aListener != null && (! listeners.contains(aListener))) {
			listeners.add(aListener);
		}			
	}

	public void removeListener(FeedListener aListener) {
		if (aListener != null && listeners.contains(aListener)) {
			listeners.remove(aListener);
		}
	}
	
	public boolean subscribe(Messenger serviceMessenger, int feedId, Bundle filterData) {
		return subscribe(serviceMessenger, feedId, filterData, false);
	}

	/**
	 * Subscribe to a particular DataFeed from a given Messenger
	 * reference.
	 * 
	 * @param serviceMessenger The Messenger holding the reference to the service
	 * @param feedId The ID of the feed to use
	 * @param filterData Any bundled data to use when filtering data (optional)
	 * @param doRefresh Indicates if the retriever's refresh behavior should be executed
	 * @return The status of the subscription (true if succeeded, false otherwise)
	 */
	public boolean subscribe(Messenger serviceMessenger, int feedId, Bundle filterData, boolean doRefresh) {
		boolean result = false;

		Class retrieverClass = DataFeed.getRetrieverClass(feedId);
		// Fails without sending anything when the feed id has no registered retriever or there is
		// no service messenger.
		if (retrieverClass != null && serviceMessenger != null) {
			
			// Create a mapping entry
			DataFeedHandler$DataFeedSubscription sub = new DataFeedHandler$DataFeedSubscription(this, serviceMessenger);
			sub.isRefresh = false;
			
			// Put our made subscriber in wait queue (if they don't respond behave 
			// like the service was broken).
			Message subscribeMsg = Message.obtain(null, MSG_SUBSCRIBE);
			
			if (filterData == null) {
				filterData = new Bundle();
			}
			
			// The caller's Bundle is written into and kept in the message, so the same keys are
			// resent on every retry.
			filterData.putInt(DataFeed.FEED_ID_KEY, feedId);
			filterData.putString(DataFeed.RETRIEVER_CLASS_NAME_KEY, retrieverClass.getName());
			filterData.putString(DataFeed.SUBSCRIPTION_ID_KEY, sub.getId());
			filterData.putBoolean(DataFeed.FEED_REFRESH_KEY, doRefresh);
			
			subscribeMsg.setData(filterData);
			subscribeMsg.replyTo = replyMessenger;
			
			sub.message = subscribeMsg;
			
			try {
				// Attempt to send the requested data via the service.
				serviceMessenger.send(Message.obtain(subscribeMsg));
			} catch (RemoteException e) {
				// Something wrong on the service's part? Make them appear "empty".
			}

			// Queued even when the send threw, so the method returns true and the retry pass
			// resends it. The entry leaves the queue only on a reply carrying its id, or after too
			// many retries.
			addSubscription(sub);
			
			result = true;
		}
		
		return result;
	}
	
	/**
	 * Unsubscribe the handler (which is also known as a "Refresh").
	 * 
	 * @param serviceMessenger The Messenger holding the reference to the service
	 * @param feedId The ID of the feed to use
	 * @param filterData Any bundled data to use when filtering data (optional)
	 * @return The status of the unsubscription (true if succeeded, false otherwise)
	 */
	public boolean unsubscribe(Messenger serviceMessenger, int feedId, Bundle filterData) {
		boolean result = false;
				
		if (DataFeed.getRetrieverClass(feedId) != null && serviceMessenger != null) {
			// Create a mapping entry
			DataFeedHandler$DataFeedSubscription sub = new DataFeedHandler$DataFeedSubscription(this, serviceMessenger);
			sub.isRefresh = true;

			// Put our made subscriber in wait queue (if they don't respond behave 
			// like the service was broken).
			Message refreshMsg = Message.obtain(null, MSG_UNSUBSCRIBE);
			if (filterData == null) {
				filterData = new Bundle();
			}
			
			// Unlike subscribe, no retriever class name or refresh flag is sent.
			filterData.putInt(DataFeed.FEED_ID_KEY, feedId);
			filterData.putString(DataFeed.SUBSCRIPTION_ID_KEY, sub.getId());
			
			refreshMsg.setData(filterData);
			refreshMsg.replyTo = replyMessenger;
			
			sub.message = refreshMsg;
			
			try {
				// Attempt to send the requested data via the service.
				serviceMessenger.send(Message.obtain(refreshMsg));
			} catch (RemoteException e) {
				// Something wrong on the service's part? Make them appear "empty".
			}

			addSubscription(sub);
			
			result = true;
		}
		
		return result;
	}
	
	private synchronized void addSubscription(DataFeedHandler$DataFeedSubscription sub) {
		subscriptions.add(sub);
		cleanupTask.schedule();
	}
	
	private synchronized void removeSubscription(String subId) {
		DataFeedHandler$DataFeedSubscription match = null;
		
		for (DataFeedHandler$DataFeedSubscription subscriber : subscriptions) {
			// An unknown id changes nothing, so a late or repeated reply leaves the queue as it
			// is.
			if (subscriber.getId().contentEquals(subId)) {
				match = subscriber;
				break;
			}
		}
		
		if (match != null) {
			subscriptions.remove(match);
		}
	}
	
	public synchronized boolean retryPendingSubscriptions() {

		// If any subscribers have been ignored for awhile, clear them out
		ArrayList<DataFeedHandler$DataFeedSubscription> ignored = new ArrayList<>();
		
		for (DataFeedHandler$DataFeedSubscription subscriber : subscriptions) {
			// With MAX_RETRY_COUNT at 5, a request is sent once by subscribe and again on six
			// passes (counts 0 to 5). The seventh pass drops it.
			if (subscriber.retryCount > MAX_RETRY_COUNT) {
				// Forget about them
				ignored.add(subscriber);
			} else {
				try {
					// Attempt to send the requested data (again) to the service, as a copy: the
					// stored message is never queued itself.
					subscriber.messenger.send(Message.obtain(subscriber.message));
				} catch (RemoteException e) {
					// Something wrong on the service's part? Retry on the next pass.
				}

				subscriber.retryCount++;
			}
		}
		
		// Clear out unresponsive
		for (DataFeedHandler$DataFeedSubscription subscriber : ignored) {
			
			// A dropped request is reported to listeners with the bundle it was sent with:
			// refreshes through notifyDataRefreshed, all others through notifyDataUpdated.
			Bundle bundle = subscriber.message.getData();
			if (bundle != null ) {
				final int feedId = bundle.getInt(DataFeed.FEED_ID_KEY);
				if (subscriber.isRefresh) {
					notifyDataRefreshed(feedId,bundle);
				} else {
					notifyDataUpdated(feedId,bundle);
				}
			}
		
			subscriptions.remove(subscriber);
		}

		// True while requests are still outstanding.
		return (! subscriptions.isEmpty());
	}
	
	
	public synchronized boolean purgeStaleSegments() {
		final long nowMs = System.currentTimeMillis();
		
		ArrayList<String> stale = new ArrayList<>();
		// Find any stale objects
		for (Map.Entry<String, FeedRecord> entry : pendingSegments.entrySet()) {
			final String retrieverId = entry.getKey();
			final FeedRecord segment = entry.getValue();
						
			// Measured from the last segment that arrived for the set, not the first.
			final long deltaMs = nowMs - segment.timestamp;
			if (deltaMs > STALE_SEGMENT_MS) {
				// This segment is stale, farewell.
				stale.add(retrieverId);
			}
		}
		
		// Clear out any stale segments
		for (String retrieverId : stale) {
			pendingSegments.remove(retrieverId);
		}
					
		// True while partial segment sets are still pending.
		return (! pendingSegments.isEmpty());
	}

	// ---------------------------------------------------------------------------
	// Handler
	// ---------------------------------------------------------------------------
	@Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
       
        final int what = msg.what;

        final Bundle bundle = msg.getData();
        
        // Only codes 0 to 2 are named constants; 3 to 6 are literals. Renumbering the named
        // constants can produce duplicate case labels.
        switch (what) {
        	case MSG_FEED_DATA:
        		// A missing feed id reads as 0. A null bundle still notifies listeners, with id 0
        		// and no filter.
        		if (bundle != null) {
        			// Mark the feed subscription as complete
        			int feedId = bundle.getInt(DataFeed.FEED_ID_KEY,0);
        			String subId = bundle.getString(DataFeed.SUBSCRIPTION_ID_KEY);
        			removeSubscription(subId);
        			
        			notifyDataReceived(feedId,bundle);
        		} else {
        			// Blank data update
        			notifyDataReceived(0,null);
        		}
        		break;
        		
        	// Codes 3 to 5 follow the same pattern: clear the matching subscription, then notify
        	// with the reply bundle.
        	case 3:
        		if (bundle != null) {
        			int feedId = bundle.getInt(DataFeed.FEED_ID_KEY,0);
        			String subId = bundle.getString(DataFeed.SUBSCRIPTION_ID_KEY);
        			removeSubscription(subId);
        			
        			notifyDataUpdated(feedId,bundle);
        		} else {
        			notifyDataUpdated(0,null);
        		}
        		break;
        		
        	case 4:
        		if (bundle != null) {
        			int feedId = bundle.getInt(DataFeed.FEED_ID_KEY,0);
        			String subId = bundle.getString(DataFeed.SUBSCRIPTION_ID_KEY);
        			removeSubscription(subId);
        			
        			notifyDataCleared(feedId,bundle);
        		} else {
        			notifyDataCleared(0,null);
        		}
        		break;
        		
        	case 5:
        		if (bundle != null) {
        			final int feedId = bundle.getInt(DataFeed.FEED_ID_KEY,0);
        			String subId = bundle.getString(DataFeed.SUBSCRIPTION_ID_KEY);
        			removeSubscription(subId);
        			
        			notifyDataRefreshed(feedId,bundle);
        		} else {
        			notifyDataRefreshed(0,null);
        		}
        		break;
        		
        	case 6:
        		if (bundle != null) {
        			final int feedId = bundle.getInt(DataFeed.FEED_ID_KEY);
        			
        			// A missing feed id reads as 0, so the message is dropped.
        			if (feedId > 0) {
	        			// Make sure we accumulate segments before trying to parse data
	        			final int segmentCount = bundle.getInt(DataFeed.SEGMENT_COUNT_KEY);
	
	        			// A count of 0 or 1, including a missing count, is parsed directly without
	        			// buffering.
	        			if (segmentCount <= 1) {
	        				// Single blob of data
	        				String rawData = bundle.getString(DataFeed.DATA_KEY);
	        				
	        				// Data of a feed this process never registered is dropped
	        				DataParser parser = DataFeed.createParser(feedId);
	        				if (parser != null) parser.parse(rawData, listeners);
	        				
	        			} else {
		        			final String subId = bundle.getString(DataFeed.SEGMENTS_ID_KEY);
		        			final String retrieverId = bundle.getString(DataFeed.RETRIEVER_ID_KEY);
		        			final int segmentIndex = bundle.getInt(DataFeed.SEGMENT_INDEX_KEY);
		        			final String rawData = bundle.getString(DataFeed.DATA_KEY);
		        			
		        			// Arrival time, stored as the set's timestamp for purgeStaleSegments.
		        			final long delta = System.currentTimeMillis();
		        			
		        			FeedRecord parent;
		        			
		        			// Uses the same monitor as the synchronized methods, so a purge cannot
		        			// remove the record while segments are being added.
		        			synchronized (this) {
			        			if (pendingSegments.containsKey(retrieverId)) {
			        				// Make sure it's still a valid key
			        				parent = pendingSegments.get(retrieverId);
			        				// Each retriever id has one pending set. A segment carrying a
			        				// different segments id discards the older set and starts a
			        				// new one.
			        				if (parent.title.contentEquals(subId)) {
			        					parent.timestamp = delta;
		        						parent.entries.put(segmentIndex, rawData);
			        				} else {
			        					// A different segment set for this retriever; drop the old one
			        					pendingSegments.remove(retrieverId);
			        					parent = null;
			        				}
			        			} else {
			        				parent = null;
			        			}
	
			        			if (parent == null) {
			        				// Create a segment mapping...
			        				parent = new FeedRecord(this);
			        				parent.title = subId; // Keep the id in here
			        				parent.message = retrieverId;
			        				parent.timestamp = delta;
			        				
			        				parent.entries.put(segmentIndex, rawData);
	
			        				pendingSegments.put(retrieverId,parent);
			        			}
			        			
		        				// Hold 'em back, wait for all of them
					        	if (parent.entries.size() >= segmentCount) {
					        		// All the required segments have returned;
					        		// tell parser to whip through them
					        		String compositeData = "";
					        		
					        		// With segmentCount 3 and segments 0, 1 and 2 received, the
					        		// three raw strings are joined in the order entries holds them
					        		// and parsed once.
					        		for (int index = 0; index < parent.entries.size(); ++index) {
					        			compositeData += parent.entries.valueAt(index);
					        		}
			        				// NOTE: We should have ordered this array by index by the time it is
					        		// retrieved here
					        				        		
					        		DataParser parser = DataFeed.createParser(feedId);
					        		if (parser != null) parser.parse(compositeData, listeners);
					        		
					        		// Purge this transaction, completed
					        		pendingSegments.remove(retrieverId);
					        	}
		        			}
	        			}
        			}
        		}
				break;
        	default:
        		break;
        }
        	
	}
	
	

	private void notifyDataReceived(int id, Bundle filter) {
		for (FeedListener listener : listeners) {
			if (listener != null) {
				listener.onStart(id, filter);
			}
		}
	}
	
	private void notifyDataUpdated(int id, Bundle filter) {
		for (FeedListener listener : listeners) {
			if (listener != null) {
				listener.onProgress(id, filter);
			}
		}
	}
	
	private void notifyDataCleared(int id, Bundle filter) {
		for (FeedListener listener : listeners) {
			if (listener != null) {
				listener.onComplete(id, filter);
			}
		}
	}
	
	private void notifyDataRefreshed(int id, Bundle filter) {
		for (FeedListener listener : listeners) {
			if (listener != null) {
				listener.onError(id, filter);
			}
		}
	}
	
}
