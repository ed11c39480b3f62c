/*
 * Runnable that, under the retriever's lock shared with the starter, removes its location updates
 * and clears the pending mark if an update is pending.
 */
package unnamed;

import android.content.Context;
import android.location.LocationManager;

import valrarix._syvavo.datafeed.WeatherDataRetriever;

public final class LocationUpdateStopper implements Runnable 
{
	private WeatherDataRetriever retriever;
	
	public LocationUpdateStopper(WeatherDataRetriever retriever)
	{
		this.retriever = retriever;
	}
	
	@Override
	public final void run() 
	{
		synchronized(retriever) 
		{
			if (WeatherDataRetriever.isLocationUpdatePending(retriever))
			{
				LocationManager locationManager = 
					(LocationManager)WeatherDataRetriever.getContext(
							retriever).getSystemService(
									Context.LOCATION_SERVICE);

				if (locationManager != null)
				{			
					locationManager.removeUpdates(retriever);
				}
				
				// The mark clears even without a location service, so repeat runs do nothing.
				WeatherDataRetriever.setLocationUpdatePending(
						retriever, false);
			}
		}
	}
}
