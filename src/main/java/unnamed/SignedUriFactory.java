package unnamed;

import java.net.URI;
import java.net.URISyntaxException;

public final class SignedUriFactory implements AuthUriFactory
{	
	@Override
	public final URI createUri(String extKey, String deviceId) 
			throws URISyntaxException
	{
		// An empty path puts the query directly after the host.
		return new URI(
				"http",
				null,
				"api.service.example", -1,
				"", 
				"api_key=" + extKey + "&sig=" + deviceId, 
				null);
	}
}
