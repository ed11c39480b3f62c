/*
 * Runnable that, under the retriever's lock, marks a location update pending and requests updates
 * from the best enabled provider when a location is needed.
 */
package unnamed;

import android.content.Context;
import android.location.Criteria;
import android.location.LocationManager;

import valrarix._syvavo.datafeed.WeatherDataRetriever;

public final class LocationUpdateStarter implements Runnable 
{
	private WeatherDataRetriever retriever;
	
	public LocationUpdateStarter(WeatherDataRetriever retriever)
	{
		this.retriever = retriever;
	}
	
	@Override
	public final void run() 
	{
		synchronized(retriever) 
		{
			if (retriever.needsLocation())
			{
				WeatherDataRetriever.setLocationUpdatePending(
						retriever, true);

				LocationManager locationManager = 
					(LocationManager)WeatherDataRetriever.getContext(
							retriever).getSystemService(
									Context.LOCATION_SERVICE);

				if (locationManager != null)
				{
					Criteria criteria = retriever.createCriteria();
					String provider = locationManager.getBestProvider(
							criteria, true);
					// With no enabled provider the pending mark is cleared, so the stopper has
					// nothing to remove.
					if (provider == null)
					{
						WeatherDataRetriever.setLocationUpdatePending(
								retriever, false);
						return;
					}
	
					// Zero time and distance thresholds request every fix, and each fix goes to
					// the retriever as the listener.
					locationManager.requestLocationUpdates(
							provider, 
							0, 0.0f, retriever);
				}
			}
		}
	}
}
