package unnamed;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;

import valrarix._datafeed.DataFeedService;
import valrarix._datafeed.DataRetriever;

/**
 * A message handler for receiving registration and event messages from
 * subscriber clients to the feed service.
 */
public final class FeedMessageHandler extends Handler {

    private FeedMessageHandler() {}

    /**
     * The byte argument is never read; it only selects this public constructor.
     */
    public FeedMessageHandler(byte ignored) {
        this();
    }

    @Override
	public final void handleMessage(Message msg) {
        Message reply = null;
        Messenger clientMessenger = null;
        Bundle info = null;
        int feedId = 0;
        boolean isRefresh = false;
        String retrieverClass = null;
        
        // What 0 registers a client and is answered with 2 on success or 3 on failure. What 1
        // unregisters and is answered with 4 or 5.
        switch(msg.what) {
        case 0:
        	clientMessenger = msg.replyTo;
        	info = msg.getData();
        	// With no data bundle, feedId stays 0 and the class name stays null, but matching
        	// still runs with a null bundle.
        	if (info != null) {
	        	feedId = info.getInt("feed_id");
	        	retrieverClass = info.getString("data_retriever_class_name");
	        	isRefresh = info.getBoolean("feed_refresh", false);
        	}

        	try {
            	DataRetriever retriever = null;
        		
            	// The first active retriever whose matchesFeed accepts the request is used, so a
            	// feed is shared by all its subscribers.
            	for (DataRetriever r : DataFeedService.getActiveRetrievers()) {
            		if (r.matchesFeed(feedId, info)) {
						retriever = r;
						break;
					}
            	}
            	
        		if (retriever == null) {
            		// Never seen this feed before, fire up a new retriever. One that could not be
            		// made stays out of the list and the request fails below.
            		retriever = DataFeedService.createRetriever(retrieverClass, DataFeedService.getMessenger(), info);
            		if (retriever != null) DataFeedService.getActiveRetrievers().add(retriever);
            	}
        		
        		// Either way, subscribe the client (passing the refresh flag)
        		// and refresh the retriever if needed.
    			retriever.subscribe(clientMessenger, isRefresh);
    			retriever.refreshIfDue();
    			                        		
        		// Send registration success.
                reply = Message.obtain(null, 2);
                Bundle replyBundle = new Bundle();
                replyBundle.putInt("feed_id", feedId);
                
                // Return all original parameters in reply, so clients can match
                // against any custom fields that were originally provided.
                if (info != null) {
	                // This removes the entry from the client's own bundle before it is copied. The
	                // reply then keeps the int read above.
	                info.remove("feed_id");
	                replyBundle.putAll(info);
                }
                reply.setData(replyBundle);
        		reply.replyTo = DataFeedService.getMessenger();
        		clientMessenger.send(reply);
        	} catch (Exception e) {
        		// Send failure.
        		e.printStackTrace();
        		// Any exception above, including a failed send of the success reply, ends here.
        		reply = Message.obtain(null, 3);
        		Bundle replyBundle = new Bundle();
        		replyBundle.putInt("feed_id", feedId);
        		
                // Return all original parameters in reply, so clients can match
                // against any custom fields that were originally provided.
                if (info != null) {
	                info.remove("feed_id");
	                replyBundle.putAll(info);
                }
                reply.setData(replyBundle);
        		reply.replyTo = DataFeedService.getMessenger();
        		// A failure reply that cannot be delivered is dropped without further notice.
        		try {
					clientMessenger.send(reply);
				} catch (Exception e1) {}
        	}
            break;
        case 1:
        	clientMessenger = msg.replyTo;
        	info = msg.getData();
        	if (info != null) {
	        	feedId = info.getInt("feed_id");
        	}
        	
        	try {
        		DataRetriever retriever = null;
				
				for (DataRetriever r : DataFeedService.getActiveRetrievers()) {
					if (r.matchesFeed(feedId, info)) {
						retriever = r;
						break;
					}
				}
				
				// A request for an unknown feed changes nothing but is still answered with 4.
				if (retriever != null) {
					retriever.unsubscribe(clientMessenger);
					// The retriever is closed and dropped from the active list once its last
					// subscriber leaves.
					if (retriever.getSubscriberCount() <= 0) {
						DataFeedService.getActiveRetrievers().remove(retriever);
						retriever.close2();
					}
				}
				
				reply = Message.obtain(null, 4);
				Bundle replyBundle = new Bundle();
                replyBundle.putInt("feed_id", feedId);
                
                // Return all original parameters in reply, so clients can match
                // against any custom fields that were originally provided.
                if (info != null) {
	                info.remove("feed_id");
	                replyBundle.putAll(info);
                }
                reply.setData(replyBundle);
        		reply.replyTo = DataFeedService.getMessenger();
				clientMessenger.send(reply);
        	} catch (Exception e) {
        		e.printStackTrace();
        		reply = Message.obtain(null, 5);
        		Bundle replyBundle = new Bundle();
        		replyBundle.putInt("feed_id", feedId);
        		
                // Return all original parameters in reply, so clients can match
                // against any custom fields that were originally provided.
                if (info != null) {
	                info.remove("feed_id");
	                replyBundle.putAll(info);
                }
                reply.setData(replyBundle);
        		reply.replyTo = DataFeedService.getMessenger();
        		try {
					clientMessenger.send(reply);
				} catch (Exception e1) {}
        	}
        	
        	break;
        default:
            // Any other message code goes to the default Handler behaviour.
            super.handleMessage(msg);
        }
    }
	
}
