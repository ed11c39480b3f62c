package unnamed;

import syvavo.messi.datafeed.MessiDataFeed;

import java.net.URI;
import java.net.URISyntaxException;

public final class SoccerAuthUriFactory implements AuthUriFactory
{
	@Override
	public URI createUri(String extKey,
			String deviceId) throws URISyntaxException
	{
		// The URI constructor quotes illegal characters in extKey; the server's base URL is a
		// setting, and its port is -1 (the default port) when the URL names none.
		URI base = new URI(MessiDataFeed.getServerUrl());
		return new URI(
				base.getScheme(),
				null,
				base.getHost(),
				base.getPort(),
				base.getPath() + "/soccer/auth/",
				"api_key=" + extKey,
				null);
	}		
}
