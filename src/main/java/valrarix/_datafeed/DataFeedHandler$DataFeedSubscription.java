/*
 * Tracks one outstanding feed request: DataFeedHandler resends its stored message on each retry
 * pass and drops the entry once a reply carries its id.
 */
package valrarix._datafeed;

import android.os.Message;
import android.os.Messenger;

import java.util.UUID;

public class DataFeedHandler$DataFeedSubscription  {
	public Messenger messenger = null;
	public Message message;
	public boolean isRefresh;
	public int retryCount = 0;
	
	private final String id;
	
	public DataFeedHandler$DataFeedSubscription(DataFeedHandler handler, Messenger serviceMessenger) {
		messenger = serviceMessenger;
		
		// A random UUID string, sent under the subscription id key, lets replies be matched back
		// to this request.
		id = UUID.randomUUID().toString();
	}
	
	public String getId() {
		return id;
	}
}
