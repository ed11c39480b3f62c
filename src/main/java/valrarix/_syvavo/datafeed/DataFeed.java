/*
 * Client-side entry point to the data feed service. bind opens one service connection per refresh
 * listener and adds the listener to a main-thread handler; subscribe and unsubscribe send feed
 * requests through that listener's messenger once connected, and unbind removes both. A static map
 * from listener to its record is shared by all these calls. The register methods link each feed
 * type id to its retriever and parser classes.
 */
package valrarix._syvavo.datafeed;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.Messenger;

import valrarix._datafeed.DataFeedHandler;
import valrarix._datafeed.DataFeedService;

import java.util.HashMap;

import unnamed.RefreshListener;

public class DataFeed
{
	/**
	 * Bundle key for the team; the billboard retriever reads it in configure and compares it in
	 * matchesFeed.
	 */
	public static final String teamKey = "team";
	public static final int TYPE_BILLBOARD = 1;
	public static final int TYPE_WEATHER = 2;
	
	protected static final DataFeedHandler handler = new DataFeedHandler(Looper.getMainLooper());
	protected static final HashMap listenerDataMap = new HashMap();

	public static void bind(Context context, RefreshListener listener)
	{
		// A listener already bound is ignored, so a second bind opens no second connection.
		if (!DataFeed.listenerDataMap.containsKey(listener))
		{
			DataFeed$DataFeedServiceListenerData listenerData = new DataFeed$DataFeedServiceListenerData(listener);

			synchronized (listenerData)
			{
				DataFeed.listenerDataMap.put(listener, listenerData);
				DataFeed.handler.addListener(listener);
				// The map entry exists before the connection completes; subscribe does nothing
				// until onServiceConnected sets the messenger.
				context.bindService(new Intent(context.getApplicationContext(), DataFeedService.class),
									listenerData.connection,
									Context.BIND_AUTO_CREATE);
			}
		}
	}

	public static void unbind(Context context, RefreshListener listener)
	{
		if (DataFeed.listenerDataMap.containsKey(listener))
		{
			DataFeed$DataFeedServiceListenerData listenerData = (DataFeed$DataFeedServiceListenerData)DataFeed.listenerDataMap.get(listener);
			DataFeed.listenerDataMap.remove(listener);
			DataFeed.handler.removeListener(listener);

			if (listenerData != null)
			{
				synchronized (listenerData)
				{
					try
					{
						// IllegalArgumentException, thrown when the connection is not registered
						// with this context, is ignored so unbind does not throw.
						context.unbindService(listenerData.connection);
					}
					catch (IllegalArgumentException ex)
					{
					}
				}
			}
		}
	}

	public static void subscribe(RefreshListener listener, int feedId, Bundle extras)
	{
		DataFeed$DataFeedServiceListenerData listenerData = (DataFeed$DataFeedServiceListenerData)DataFeed.listenerDataMap.get(listener);

		if (listenerData != null)
		{
			synchronized (listenerData)
			{
				Messenger feedMessenger = listenerData.messenger;

				// Before the service connects, or after it disconnects, the request is dropped
				// rather than queued; subscribing from onRefresh runs once the messenger is set.
				if (feedMessenger != null)
				{
					DataFeed.handler.subscribe(feedMessenger, feedId, extras);
				}
			}
		}
	}

	public static void unsubscribe(RefreshListener listener, int feedId, Bundle extras)
	{
		DataFeed$DataFeedServiceListenerData listenerData = (DataFeed$DataFeedServiceListenerData)DataFeed.listenerDataMap.get(listener);

		if (listenerData != null)
		{
			synchronized (listenerData)
			{
				Messenger feedMessenger = listenerData.messenger;

				if (feedMessenger != null)
				{
					DataFeed.handler.unsubscribe(feedMessenger, feedId, extras);
				}
			}
		}
	}
	
	// region Register Retrievers
		
		public static void registerBillboardRetriever()
		{
			valrarix._datafeed.DataFeed.register(TYPE_BILLBOARD,
					   							   ZoneBillboardImageDataRetriever.class,
					   							   BillboardImageDataParser.class);
		}
		
		public static void registerWeatherRetriever()
		{
			valrarix._datafeed.DataFeed.register(TYPE_WEATHER,
												   WeatherDataRetriever.class,
												   WeatherDataParser.class);
		}
		
	// endregion
}
