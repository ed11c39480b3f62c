/*
 * Contract for building a URI from a key and a device id.
 */
package unnamed;

import java.net.URI;
import java.net.URISyntaxException;

public interface AuthUriFactory
{
	public URI createUri(String extKey, String deviceId) 
			throws URISyntaxException;
}
