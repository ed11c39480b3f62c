package unnamed;

import android.text.TextUtils;

import valrarix._datafeed.HttpCachingDataRetriever;

import java.io.IOException;
import java.util.Date;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.impl.client.BasicResponseHandler;

/**
 * Response handler that parses the last-modified date header named by the
 * retriever from the response and stores that date.
 */
public final class DateHeaderResponseHandler extends BasicResponseHandler {
	private HttpCachingDataRetriever retriever;
	private Date lastModified = null;
	
	/**
	 * Creates a new response handler that uses the given retriever's
	 * header name and date format.
	 * 
	 * @param parent the retriever that will call this handler.
	 */
	private DateHeaderResponseHandler(HttpCachingDataRetriever parent) {
		super();
		this.retriever = parent;
	}

	/**
	 * The byte argument is never read; it only selects this public constructor.
	 */
	public DateHeaderResponseHandler(HttpCachingDataRetriever parent, byte ignored) {
		this(parent);
	}
	
	/**
	 * Returns the last modified date of the received response. Use this method 
	 * after the response was handled via {@code handleResponse}. Null is returned
	 * if the date could not be parsed, or if no such header was received. 
	 * 
	 * @return the date of the last modification of this data, or null if a
	 * date was not received.
	 */
	public final Date getLastModified() {
		return lastModified;
	}
	
	/**
	 * Attempts to parse the last-modified header of the received response, then
	 * returns the response body as handled by {@link BasicResponseHandler}.
	 * 
	 * @param response the response received from the server
	 * @return the response body as a string.
	 */
	@Override
	public final String handleResponse(HttpResponse response) throws IOException {	
		Header[] lastModifiedHeaders = response.getAllHeaders();
		// The date is reset on each call, so a reused handler never reports an earlier response's
		// date.
		lastModified = null;
		
		// Keep the date header if we can find the last modified date.
		for (int i = 0; i < lastModifiedHeaders.length; i++) {
			Header header = lastModifiedHeaders[i];

			// Header names are matched ignoring case, as HTTP defines them.
			if (retriever.getLastModifiedHeaderName().equalsIgnoreCase(header.getName())) {
				final String headerValue = header.getValue();
				
				try {
					lastModified = retriever.getDateFormat().parse(headerValue);
					// The first same-named header that parses wins. An unparsable one is skipped
					// and later ones are still tried.
					break;
				} catch(Exception e) {
					lastModified = null;
				}
			}
		}
		
		// The date is stored before the body is read, so it stays set even if the base handler
		// throws for the status.
		return super.handleResponse(response);
	}
}
