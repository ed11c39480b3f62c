/*
 * Shows a plane whose bitmap set is chosen by the weather of a city stored in the
 * livegarden_settings preferences, with New York as the fallback. load builds the plane through
 * the parent, registers a receiver for preferences broadcasts and calls startUpdates. Each
 * periodicUpdate and each broadcast rereads the city, fetches its weather and maps the condition
 * text to a set name. When that name changes, updateCondition loads the named set and raises the
 * reload flag. update then reloads the texture, removes the plane when no set is loaded, or loads
 * the engine when there is no plane. The condition and its lock are static, so every instance
 * shares them.
 */
package com.syvavo.livewallpaper.graphic;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;

import com.syvavo.livewallpaper.interaction.State;
import com.syvavo.livewallpaper.primitives.SimplePlane;
import com.syvavo.livewallpaper.probe.weather.WeatherModel;
import com.syvavo.livewallpaper.probe.weather.WeatherReader;
import com.syvavo.livewallpaper.scenario.AbstractBitmap;
import com.syvavo.livewallpaper.scenario.GLGenericRenderer;
import com.syvavo.livewallpaper.scenario.SceneDimensions;

import unnamed.BroadcastSender;

public class GLWeatherGraphicEngine extends GLPlaneGraphicEngine
{
	protected WeatherModel weather = null;
	protected BroadcastReceiver receiver = null;
	protected String defaultCity = "New York";
	/**
	 * The field initializer runs after the parent constructor returns, so getContext() here reads
	 * the context that constructor stored.
	 */
	protected String city = getContext().getSharedPreferences("livegarden_settings", Context.MODE_PRIVATE).getString("city", defaultCity);
	
	protected static final Object lock = new Object();
	protected static String currentCondition = null;
	
	public GLWeatherGraphicEngine(Context context, String m_configPath)
	{
		super(context, m_configPath);
	}
	
	@Override
	public void load(Context context, GLGenericRenderer mRenderer)
	{
		super.load(context, mRenderer);
		
		receiver = new GLWeatherGraphicEngine$onEventReceiver(this);
		BroadcastSender.getInstance(context)
			.registerReceiver( receiver,
				new IntentFilter("com.homeapp.event.preferences"));
		startUpdates();
	}
	
	@Override
	protected void layoutPlane(float screenWidth, float planeHeight, int layoutType, float layoutAlpha)
	{
		if (getBitmapSet() == null)
		{
			loadBitmapSet(0);
		}
		
		AbstractBitmap bitmap;
		
		// Before any weather has been read, bitmap 0 of the already loaded set is used;
		// afterwards, the set named by the condition is loaded first.
		if (currentCondition == null)
		{
			bitmap = getBitmapSet().getBitmap(0);
		}
		else
		{
			loadBitmapSetByName(currentCondition);
			
			bitmap = getBitmapSet().getBitmap(0);
		}
		
		SceneDimensions sceneDims = new SceneDimensions(getContext(), 60.0f, getPositionZ(), layoutAlpha);
		float height = sceneDims.toSceneHeight(screenWidth);
		float width = sceneDims.toSceneWidth(planeHeight);
		int tileHeight = 1;
		
		if (layoutType == 1)
		{
			int textureWidth = bitmap.loadBitmap(getContext()).getWidth();
			
			// Tiles the plane so its height is covered at the texture's width; for example, height
			// 1000 and a 256-pixel-wide texture give ceil(3.906) = 4 tiles.
			tileHeight = (int) (Math.ceil(height / textureWidth));
		}
		
		plane = new SimplePlane((int)height, (int)width, 1, tileHeight, 1);	
		plane.d(sceneDims.toSceneHeightScaled(getPositionX()));
		plane.e(sceneDims.toSceneWidthScaled(getPositionY()));
		plane.f(getPositionZ());
	}
	
	@Override
	public void unload(Context context, GLGenericRenderer mRenderer)
	{
		super.unload(context, mRenderer);
		
		// The null check and reset make a repeated unload, or an unload without load, skip
		// unregistering.
		if (receiver != null)
		{
			BroadcastSender.getInstance(context).unregisterReceiver(receiver);
			receiver = null;
		}
	}
	
	@Override
	public State update(Context context, GLGenericRenderer mRenderer, float offsetY)
	{
		if (needsReload())
		{
			if (plane != null)
			{
				if (getBitmapSet() != null)
				{
					reloadTexture(context, mRenderer);
				}
				else
				{
					// With a plane but no bitmap set, the plane is taken off the renderer instead
					// of being retextured.
					mRenderer.removeObject(plane);
				}
			}
			else
			{
				load(context, mRenderer);
			}
			
			setNeedsReload(false);
		}
		
		return null;
	}
	
	/**
	 * Reads the weather of the saved city on the updates that load starts.
	 */
	@Override
	public void periodicUpdate()
	{
		reloadCity();
	}
	
	public void addToRenderer(GLGenericRenderer mRenderer)
	{
		mRenderer.addObject(plane);
	}
	
	public void reloadCity()
	{
		city = getContext().getSharedPreferences("livegarden_settings", Context.MODE_PRIVATE).getString("city", defaultCity);
		loadWeather(city);
	}
	
	private void loadWeather(String city)
	{
		weather = WeatherReader.getReader(getContext(), city).getWeather();
		updateCondition();
	}
	
	private void updateCondition()
	{
		synchronized (lock)
		{
			// A null weather, a null condition and any unmatched text all fall back to sun.
			String condition = "sun";
			
			if (weather != null)
			{
				String weatherString = weather.getCondition();
				if (weatherString != null)
				{				
					if (weatherString.equalsIgnoreCase("Sunny"))
					{
						condition = "sun";
					}
					else if (weatherString.equalsIgnoreCase("Rain"))
					{
						condition = "rain";
					}
					else if (weatherString.equalsIgnoreCase("Overcast"))
					{
						condition = "overcast";
					}
					else if (weatherString.equalsIgnoreCase("Mostly Cloudy"))
					{
						condition = "mostly_cloudy";
					}
					else if (weatherString.equalsIgnoreCase("Partly Cloudy"))
					{
						condition = "partly_cloudy";
					}
					else if (weatherString.equalsIgnoreCase("Cloudy"))
					{
						condition = "cloudy";
					}
					else if (weatherString.equalsIgnoreCase("Snow"))
					{
						condition = "snow";
					}
					else if (weatherString.equalsIgnoreCase("Icy"))
					{
						condition = "ice";
					}
					else if (weatherString.equalsIgnoreCase("Storm"))
					{
						condition = "storm";
					}
					else if (weatherString.equalsIgnoreCase("Thunderstorm"))
					{
						condition = "thunderstorm";				
					}
					else if (weatherString.equalsIgnoreCase("Mist"))
					{
						condition = "mist";
					}

				}
			}
			
			// equalsIgnoreCase(null) is false, so the first call always stores a condition. Later
			// calls act only on a change; for example, Rain followed by Rain reloads once.
			if (!condition.equalsIgnoreCase(currentCondition))
			{
				currentCondition = condition;			
				
				loadBitmapSetByName(currentCondition);
				setNeedsReload(true);
			}
		}
	}
}
