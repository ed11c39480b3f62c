package unnamed;

import java.net.URI;
import java.net.URISyntaxException;

public final class SoccerAuthUriFactory implements AuthUriFactory
{
	@Override
	public URI createUri(String extKey,
			String deviceId) throws URISyntaxException
	{
		// The URI constructor quotes illegal characters in extKey; port -1 means the default port.
		return new URI(
				"http",
				null,
				"api.service.example",
				-1,
				"/soccer/auth/",
				"api_key=" + extKey,
				null);
	}		
}
