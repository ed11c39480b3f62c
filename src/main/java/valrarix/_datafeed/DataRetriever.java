package valrarix._datafeed;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.os.Messenger;

import java.util.ArrayList;
import java.util.UUID;

import unnamed.FeedLoadTask;

/**
 * Handles retrieving and updating data feeds. Access is thread safe.
 */
public abstract class DataRetriever {
	
	//Modes
	protected final int MODE_OFF = 0;
	/**
	 * A subscriber is dropped only once its count of consecutive failed sends exceeds this, so on
	 * the sixth failure in a row. Any successful send resets the count to zero.
	 */
	protected final int MODE_ON = 1;
	
	protected final int MAX_FAILURES = 5;
	
	//State
	protected ArrayList<Messenger> subscribers = new ArrayList<Messenger>();
	/**
	 * Parallel to subscribers: index i holds the consecutive send failures of subscribers.get(i).
	 * Every add or remove must touch both lists so the indices stay aligned.
	 */
	protected ArrayList<Integer> failureCounts = new ArrayList<Integer>();
	/**
	 * Set when a fetch is started, not when it finishes, so max age and refresh interval are
	 * measured from the start of the last fetch.
	 */
	protected long lastRetrieveTime = 0;
	private boolean stale = false;
	/**
	 * Set by refreshIfDue after a resend of the last data has reached every subscriber. It blocks
	 * further resends until cleared through setQueued or by close2 while a task is running.
	 */
	private boolean queued = false;
	private String lastData = null;
	
	/**
	 * Fetches are started by refreshIfDue and subscribe only while this is null.
	 */
	public FeedLoadTask currentTask = null;
	
	private boolean cancelRequested = false;
	
	private boolean closed = false;
	
	protected Bundle extras;
	protected Messenger replyMessenger;
	
	//Should be unique over the life of a DataRetriever instance
	private final String retrieverId = UUID.randomUUID().toString();

	/**
	 * Get the Id for this data feed
	 * @return The feed Id
	 */
	protected abstract int getFeedId();
	
	/**
	 * Store the values to include in all broadcasts
	 * @param messenger The messenger to reply to
	 * @param extras The extras to include in broadcasts 
	 */
	public void configure(Messenger messenger, Bundle extras){
		this.replyMessenger = messenger;
		this.extras = extras;
	}
	
	/**
	 * Check if this DataRetriever is should this particular data feed.
	 * This method can be overwritten to change retrieved data depending on the contents of "extras"
	 * @param feedId The feed to listen for
	 * @param extras The extras attached to this feed
	 * @return True if this matches the request
	 */
	public boolean matchesFeed(int feedId, Bundle extras){
		return feedId == getFeedId();
	}
	
	/**
	 * Get the application context
	 * @return The app context
	 */
	protected final Context getContext(){
		return DataFeedService.getAppContext();
	}
	
	/**
	 * Get the data sent on the most recent update
	 * @return The last data
	 */
	protected final String getLastData(){
		return lastData;
	}
	
	/**
	 * Get the refresh interval in milliseconds. Only used when the feed is stale.
	 * Override this to change refresh times the default of 60 seconds
	 * @return Refresh interval in ms
	 */
	protected long getRefreshInterval(){
		return 60000;
	}
	
	/**
	 * Get the max age in milliseconds. When data is older than this, it is considered stale.
	 * @return Outdated threshold in ms
	 */
	protected abstract long getMaxAge();
	
	/**
	 * Perform the actual fetching of data. This runs async on a separate thread.
	 * Subclasses should regularly check isCancelRequested.
	 * A cancel request is issued when this DataRetriever is closed. 
	 * @return String data representing the fetched data
	 */
	public abstract String fetchData();
	
	/**
	 * Call to indicate that this feed is stale and needs to be refreshed
	 */
	protected final void setStale(boolean isStale){
		stale = isStale;
	}
	
	/**
	 * Check whether cancelling the running refresh was requested
	 */
	protected synchronized boolean isCancelRequested(){
		return cancelRequested;
	}
	
	/**
	 * Send data to all subscribed clients.
	 * If data is sent successfully for all clients, return value is true.
	 * Return value is false when data wasn't sent successfully for all clients.
	 * After MAX_FAILURES is exceeded for a particular client, it is unsubscribed automatically.
	 * Synchronized is used to make access thread safe.
	 * 
	 * Data of up to 10000 characters will be sent as a single transaction.
	 * Longer data will be split up into chunks <= 10000 characters,
	 * and reassembled automatically on the client side.
	 * Warning: Sending frequent extra large files may degrade performance.
	 * 
	 * @param data The data to send
	 * @return True if sent to all clients successfully
	 */
	public synchronized boolean sendData(String data){
		return sendSegmented(data, null);
	}
	
	/**
	 * Send data to the specified client, or to all clients when destination is null.
	 * If data is sent successfully, return value is true.
	 * Return value is false when data wasn't sent successfully.
	 * Threadsafe.
	 * 
	 * Data of up to 10000 characters will be sent as a single transaction.
	 * Longer data will be split up into chunks <= 10000 characters,
	 * and reassembled automatically on the client side.
	 * Warning: Sending frequent extra large files may degrade performance.
	 * 
	 * @param data The data to send
	 * @param destination The client to send the data to
	 * @return True if sent successfully
	 */
    protected synchronized boolean sendSegmented(String data, Messenger destination){
    	// Example: 25000 characters go out as three segments of 10000, 10000 and 5000, with
    	// indices 0 to 2, a count of 3 and one shared segments id.
    	final int blockSize = 10000;
    	boolean success;
    	
    	// Null or short data goes as one segment with index 0, a count of 1 and an empty segments
    	// id.
    	if(data == null || data.length() <= blockSize){
    		success = sendSegment(data, 0, 1, "", destination);
    	}else{
    		String segmentsId = UUID.randomUUID().toString();
    		ArrayList<String> segments = new ArrayList<String>();

    		//Break up string
    		int startIndex = 0;
    		int segmentDataCursor = blockSize;
    		// The cursor is the end of the next full block. When the length is an exact multiple
    		// of blockSize, e.g. 20000, both full blocks are taken here and the trailing substring
    		// below is empty, so three segments are sent.
    		while(true){
    			if(segmentDataCursor > data.length()){
    				break;
    			}

        		//Pull out and save the substring
        		String segment = data.substring(startIndex * blockSize, segmentDataCursor);
        		segments.add(segment);
        		
        		//Update locations
        		startIndex++;
        		segmentDataCursor += blockSize;
    		}
    		//Add the last bit of data
    		String segment = data.substring(startIndex * blockSize);
    		segments.add(segment);

    		//Send data segments
    		int numSegments = startIndex + 1;
    		boolean fullSuccess = true;
    		// Sending stops at the first failed segment, so later segments are not sent to anyone.
    		for(int i = 0; i < numSegments; i++){
        		String segmentData = segments.get(i);

    			boolean subSuccess = sendSegment(segmentData, i, numSegments, segmentsId, destination);
    			if(!subSuccess){
    				fullSuccess = false;
    				break;
    			}
    		}
    		
    		success = fullSuccess;
    	}
    	
    	//Mark as sent; a failed fetch (null) keeps the last data
    	if(data != null)lastData = data;
    	
    	return success;
    }
	
	/**
	 * Each subscriber gets its own copy of the Message, since a Message can be queued only once.
	 * A send failure never escapes this method; it only bumps that subscriber's failure count and
	 * makes the result false.
	 */
	protected synchronized boolean sendSegment(String data, int segmentIndex, int numSegments, String segmentsId, Messenger destination){
        //Message type for feed data
        Message dataMessage = Message.obtain(null, 6);
        dataMessage.replyTo = replyMessenger;
        
        Bundle response = new Bundle();
        //Clone extras
        response.putAll(extras);
        //Add additional arguments
        response.putInt("feed_id", getFeedId());  
        response.putString("data", data);  
        response.putInt("data_segment_index", segmentIndex);
        response.putInt("data_segment_count", numSegments);
        response.putString("data_retriever_id", retrieverId);
        response.putString("data_segments_id", segmentsId);
        dataMessage.setData(response);
        
        if(destination == null){
        	//Send to all subscribers
        	boolean success = true;
	        int num = subscribers.size();
	        for(int i = 0; i < num; i++){
	        	try{
	        		subscribers.get(i).send(Message.obtain(dataMessage));
	        		failureCounts.set(i, 0);
	        	} catch (Exception e) {
	        		int failures = failureCounts.get(i);
	        		failures = failures + 1;
	        		failureCounts.set(i, failures);
	        		success = false;
	        	}
	        }
	        return success;
        }else{
        	//Send to only the reader
        	int index = subscribers.indexOf(destination);
        	boolean success;
        	try{
        		destination.send(dataMessage);
        		if(index >= 0)failureCounts.set(index, 0);
        		success = true;
        	} catch (Exception e) {
        		success = false;
        		if(index >= 0){
	        		int failures = failureCounts.get(index);
	        		failures = failures + 1;
	        		failureCounts.set(index, failures);
        		}
        	}
        	return success;
        }
    }
	
	/**
	 * Check if the data needs to be updated.
	 * If so, kick off an update. If not, resend the last data.
	 * Call this repeatedly to continue updating.
	 * Synchronized is used to make access thread safe.
	 */
	public synchronized void refreshIfDue(){
		// After close2 neither fetches nor resends happen, but the failure cleanup below is
		// skipped too.
		if(closed)return;
		
		//Refresh when no task is active and the data is outdated, or stale and past the refresh interval
        long time = System.currentTimeMillis();
        // Example: with a max age of 3600000 and the default interval, a stale feed is fetched
        // again 60 s after the last fetch started instead of after an hour.
        boolean refreshIfDue = this.currentTask == null
        && (time - lastRetrieveTime > getMaxAge() || (stale && time - lastRetrieveTime > getRefreshInterval()));
        if(refreshIfDue){
        	//Kick off a fetch
        	this.currentTask = new FeedLoadTask(this);
        	currentTask.execute();

        	lastRetrieveTime = time;
        	stale = false;
        	// The new task must not see a cancel flag from an earlier request.
        	cancelRequested = false;
        }else if(this.currentTask == null && !queued && lastData != null){
        	// queued only becomes true when every subscriber received the data, so a partly failed
        	// resend is tried again on the next call.
        	queued = sendData(lastData);
        }
        
        //Remove subscribers that failed too often
        ArrayList<Messenger> unsubscribe = new ArrayList<Messenger>();
        int num = subscribers.size();
        for(int i = 0; i < num; i++){
        	int failures = failureCounts.get(i);
        	if(failures > MAX_FAILURES){
        		unsubscribe.add(subscribers.get(i));
        	}
        }
        int numRemove = unsubscribe.size();
        for(int i = 0; i < numRemove; i++){
        	unsubscribe(unsubscribe.get(i));
        }
	}
	
	/**
	 * Set the queued flag of the given DataRetriever
	 */
	public static void setQueued(DataRetriever retriever, boolean queued){
		retriever.queued = queued;
	}
	
	/**
	 * Mark this DataRetriever as closing. Prevents any new subscribers, and 
	 * prevents refreshes or sends from occurring at any future time.
	 */
	public synchronized void close2(){
		//Mark cancel requested
		if(currentTask != null){
			// The running fetchData sees this through isCancelRequested. When no task runs, only
			// the closed flag changes.
			cancelRequested = true;
			queued = false;
		}
		
		//Mark as closed
		closed = true;
	}
	
	/**
	 * Subscribe the given Messenger to the feed of this type.
	 * Kicks off a refresh/send if a refresh is not already active.
	 * Synchronized is used to make access thread safe.
	 * @param messenger The Messenger to subscribe
	 * @param waitForFresh When true, don't do an immediate send; only send when a refresh is completed 
	 */
	public synchronized void subscribe(Messenger messenger, boolean waitForFresh){
		//Don't subscribe if closed, already subscribed, etc
		if(closed)return;
		// A repeated subscribe is ignored entirely, including its waitForFresh request.
		if(subscribers.contains(messenger))return;
		
		//Subscribe
		subscribers.add(messenger);
		// Keeps failureCounts aligned with subscribers.
		failureCounts.add(0);
		
		//Kick off an immediate (re)send
        boolean refreshRunning = currentTask != null;
		// While a fetch is running, nothing is sent to the new subscriber here.
		if(!refreshRunning){
			// Starts a fetch even if the data is not yet old, and restarts the max age timer.
			if(waitForFresh){
	        	//Kick off a fetch
	        	currentTask = new FeedLoadTask(this);
	        	currentTask.execute();
	        	
	        	lastRetrieveTime = System.currentTimeMillis();
	        	stale = false;
	        	cancelRequested = false;
			}else if(lastData != null){
				//Send the last data to just this Messenger
				sendSegmented(lastData, messenger);
			}
		}
	}
	
	/**
	 * Remove the Messenger from the list of listeners
	 * Synchronized is used to make access thread safe.
	 * @param messenger The Messenger to unsubscribe
	 */
	public synchronized void unsubscribe(Messenger messenger){
    	// The index is taken before the messenger is removed. failureCounts.remove(int) removes by
    	// position, not by value.
    	if(this.subscribers.contains(messenger)){
    		int index = this.subscribers.indexOf(messenger);
    		failureCounts.remove(index);
    		
        	this.subscribers.remove(messenger);
    	}
	}
	
	/**
	 * Get the number of clients subscribed to this data feed
	 * @return Number of subscribers
	 */
	public synchronized int getSubscriberCount(){
		return subscribers.size();
	}

}
