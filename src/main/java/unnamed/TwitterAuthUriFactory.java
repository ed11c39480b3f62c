/*
 * Builds an http URI on a fixed host with the default port (-1), carrying the key and the
 * signature as query parameters.
 */
package unnamed;

import java.net.URI;
import java.net.URISyntaxException;

public final class TwitterAuthUriFactory implements AuthUriFactory
{
	@Override
	public final URI createUri(String apiKey, String sig) 
			throws URISyntaxException
	{
		return new URI(
				"http",
				null,
				"api.service.example", -1,
				"/twitter/auth/", 
				"api_key=" + apiKey + "&sig=" + sig,
				null);
	}
}
