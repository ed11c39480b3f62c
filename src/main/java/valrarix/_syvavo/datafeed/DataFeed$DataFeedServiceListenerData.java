/*
 * Per-listener record pairing a refresh listener with its own service connection and the messenger
 * that connection sets while the service is bound; a null messenger means not connected.
 */
package valrarix._syvavo.datafeed;

import android.content.ServiceConnection;
import android.os.Messenger;

import unnamed.RefreshListener;

public class DataFeed$DataFeedServiceListenerData
{
	public final RefreshListener listener;
	public Messenger messenger = null;
	public final ServiceConnection connection = new DataFeed$DataServiceConnection(this);

	public DataFeed$DataFeedServiceListenerData(RefreshListener listener)
	{
		this.listener = listener;
	}
}
