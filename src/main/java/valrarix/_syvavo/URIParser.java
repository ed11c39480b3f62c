package valrarix._syvavo;

import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;

/**
 * Reads URIs from feed data, which may hold characters that a URI must quote (spaces, for one).
 */
public final class URIParser {
	private URIParser() {
	}

	/**
	 * The URI of the text, its illegal characters quoted; null for null or empty text.
	 */
	public static URI parse(String text) throws URISyntaxException {
		if (text == null || text.trim().length() == 0) {
			return null;
		}
		text = text.trim();
		try {
			return new URI(text);
		} catch (URISyntaxException e) {
			try {
				URL url = new URL(text);
				return new URI(url.getProtocol(), url.getUserInfo(), url.getHost(), url.getPort(), url.getPath(), url.getQuery(), url.getRef());
			} catch (java.net.MalformedURLException e2) {
				throw e;
			}
		}
	}

	/**
	 * True when both are null, or both have the same scheme, host and path (the query is left
	 * out); scheme and host ignore case.
	 */
	public static boolean sameLocation(URI a, URI b) {
		if (a == null || b == null) {
			return a == b;
		}
		return equal(a.getScheme(), b.getScheme(), true) && equal(a.getHost(), b.getHost(), true) && equal(a.getPath(), b.getPath(), false);
	}

	private static boolean equal(String a, String b, boolean ignoreCase) {
		return a == null ? b == null : ignoreCase ? a.equalsIgnoreCase(b) : a.equals(b);
	}
}
