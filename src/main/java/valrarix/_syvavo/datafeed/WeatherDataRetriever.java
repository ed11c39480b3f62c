package valrarix._syvavo.datafeed;

import android.content.Context;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.os.Handler;
import android.os.Looper;

import valrarix._datafeed.DataRetriever;

import java.net.URI;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;

import unnamed.LocationUpdateStarter;
import unnamed.LocationUpdateStopper;

/**
 * The weather feed: the weather server's report (JSON) for the device's place. While the feed
 * knows no place, a fetch asks the best enabled location provider for one and sends nothing; the
 * first fix releases the location updates and makes the feed due. The server's base URL is the
 * setting "weather_server_url"; GET <base>?lat=<degrees>&lon=<degrees> answers the report.
 */
public class WeatherDataRetriever extends DataRetriever implements LocationListener
{
	protected static final long MAX_AGE_MS = 60 * 60 * 1000;
	
	private final Handler handler = new Handler(Looper.getMainLooper());
	private volatile Location location = null;
	private boolean locationUpdatePending = false;
	
	@Override
	protected int getFeedId()
	{
		return DataFeed.TYPE_WEATHER;
	}
	
	@Override
	protected long getMaxAge()
	{
		return MAX_AGE_MS;
	}
	
	@Override
	public String fetchData()
	{
		// Read without the retriever's lock, which the feed service may hold while it waits for
		// this fetch
		Location place = location;
		
		if (place == null)
		{
			handler.post(new LocationUpdateStarter(this));
			setStale(true);
			
			return null;
		}
		
		try
		{
			Context context = getContext();
			URI base = new URI(context.getSharedPreferences("servers", Context.MODE_PRIVATE).getString("weather_server_url",
					context.getString(context.getResources().getIdentifier("weather_server_url", "string", context.getPackageName()))));
			URI uri = new URI(base.getScheme(), null, base.getHost(), base.getPort(), base.getPath(),
					"lat=" + place.getLatitude() + "&lon=" + place.getLongitude(), null);
			
			DefaultHttpClient client = new DefaultHttpClient();
			
			try
			{
				return client.execute(new HttpGet(uri), new BasicResponseHandler());
			}
			finally
			{
				client.getConnectionManager().shutdown();
			}
		}
		catch (Exception e)
		{
			setStale(true);
			
			return null;
		}
	}
	
	/**
	 * A closed feed releases the location updates that it may still wait for.
	 */
	@Override
	public synchronized void close2()
	{
		super.close2();
		handler.post(new LocationUpdateStopper(this));
	}
	
	public synchronized boolean needsLocation()
	{
		return location == null;
	}
	
	public Criteria createCriteria()
	{
		Criteria criteria = new Criteria();
		criteria.setAccuracy(Criteria.ACCURACY_COARSE);
		criteria.setPowerRequirement(Criteria.POWER_LOW);
		
		return criteria;
	}
	
	@Override
	public void onLocationChanged(Location location)
	{
		synchronized (this)
		{
			this.location = location;
			lastRetrieveTime = 0;
		}
		
		handler.post(new LocationUpdateStopper(this));
	}
	
	public static void setLocationUpdatePending(WeatherDataRetriever retriever, boolean pending)
	{
		retriever.locationUpdatePending = pending;
	}
	
	public static boolean isLocationUpdatePending(WeatherDataRetriever retriever)
	{
		return retriever.locationUpdatePending;
	}
	
	public static Context getContext(WeatherDataRetriever retriever)
	{
		return retriever.getContext();
	}
}
