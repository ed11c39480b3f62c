/*
 * Stores the bound service's Messenger in the listener record and calls the listener's onRefresh
 * on connect, so the listener can subscribe then; disconnect clears the messenger. Both run under
 * a lock on the record, which DataFeed's subscribe and unsubscribe also take.
 */
package valrarix._syvavo.datafeed;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Messenger;

public class DataFeed$DataServiceConnection implements ServiceConnection
{
	protected final DataFeed$DataFeedServiceListenerData listenerData;

	public DataFeed$DataServiceConnection(DataFeed$DataFeedServiceListenerData listenerData)
	{
		this.listenerData = listenerData;
	}
	
	@Override
	public void onServiceConnected(ComponentName name, IBinder service)
	{
		synchronized (listenerData)
		{
			listenerData.messenger = new Messenger(service);

			if (listenerData.listener != null)
			{
				listenerData.listener.onRefresh();
			}
		}
	}

	@Override
	public void onServiceDisconnected(ComponentName name)
	{
		synchronized (listenerData)
		{
			listenerData.messenger = null;
		}
	}
}
