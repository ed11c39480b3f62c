package valrarix._syvavo.datafeed;

import android.content.Context;

import valrarix._datafeed.DataFeedService;

import java.net.URI;
import java.net.URISyntaxException;

import unnamed.BillboardPosition;
import unnamed.SignedUriFactory;

/**
 * The billboard feed of the billboard server, whose base URL is the setting
 * "billboard_server_url". The token comes from the base URL, signed with the team's daily key
 * (SignedUriFactory); <base>/zones lists the zones and <base>/zones/<id> gives one. A zone's
 * groups named after the team, or "all", hold the team's pictures, shown where the zone's name
 * says.
 */
public class ZoneBillboardImageDataRetriever extends BillboardImageDataRetriever
{
	protected static final long TOKEN_REFRESH_MS = 60 * 60 * 1000;
	
	private Credentials credentials = null;
	
	public static String getServerUrl()
	{
		Context context = DataFeedService.getAppContext();
		return context.getSharedPreferences("servers", Context.MODE_PRIVATE).getString("billboard_server_url",
				context.getString(context.getResources().getIdentifier("billboard_server_url", "string", context.getPackageName())));
	}
	
	/**
	 * One set of credentials for the retriever's life, so the token is kept between fetches. Only
	 * the fetch calls this, and one fetch runs at a time.
	 */
	@Override
	protected Credentials createCredentials()
	{
		if (credentials == null)
		{
			Context context = getContext();
			String team = extras != null && extras.getString(DataFeed.teamKey) != null ? extras.getString(DataFeed.teamKey) : "common";
			String secret = context.getString(context.getResources().getIdentifier("billboard_secret", "string", context.getPackageName()));
			credentials = new Credentials(team, secret, TOKEN_REFRESH_MS, new SignedUriFactory());
		}
		
		return credentials;
	}
	
	@Override
	protected boolean isGroupMatch(String groupName, String teamOverride, String zoneOverride)
	{
		return groupName.equalsIgnoreCase(teamOverride) || groupName.equalsIgnoreCase("all");
	}
	
	@Override
	protected void populateTask(BillboardImageDataRetriever$BillboardImageTask task, String teamOverride, String groupOverride, String zoneOverride)
	{
		task.setType(BillboardPosition.parse(zoneOverride));
	}
	
	@Override
	protected URI buildZonesUri(String customerId, String lastKey, String deviceId) throws URISyntaxException
	{
		return buildUri("/zones", customerId, deviceId);
	}
	
	@Override
	protected URI buildZoneUri(String customerId, String lastKey, String deviceId, int zoneId) throws URISyntaxException
	{
		return buildUri("/zones/" + zoneId, customerId, deviceId);
	}
	
	private static URI buildUri(String path, String customerId, String token) throws URISyntaxException
	{
		URI base = new URI(getServerUrl());
		return new URI(base.getScheme(), null, base.getHost(), base.getPort(), base.getPath() + path, "customer=" + customerId + "&token=" + token, null);
	}
}
