package unnamed;

import valrarix._syvavo.datafeed.ZoneBillboardImageDataRetriever;

import java.net.URI;
import java.net.URISyntaxException;

public final class SignedUriFactory implements AuthUriFactory
{	
	@Override
	public final URI createUri(String extKey, String deviceId) 
			throws URISyntaxException
	{
		// The query goes directly after the billboard server's base URL, which is a setting.
		URI base = new URI(ZoneBillboardImageDataRetriever.getServerUrl());
		return new URI(
				base.getScheme(),
				null,
				base.getHost(), base.getPort(),
				base.getPath(), 
				"api_key=" + extKey + "&sig=" + deviceId, 
				null);
	}
}
