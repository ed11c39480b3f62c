package valrarix._datafeed;

import java.net.URI;
import java.net.URISyntaxException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.apache.http.HttpException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpHead;
import org.apache.http.impl.client.DefaultHttpClient;

import unnamed.DateHeaderResponseHandler;

/**
 * Fetches with GET, but first checks with HEAD whether Last-Modified has moved past the stored
 * date, so an unchanged feed is not downloaded again.
 */
public abstract class HttpCachingDataRetriever extends DataRetriever {
	
	protected static final String lastModifiedHeader = "Last-Modified";
	/**
	 * The HTTP date form, e.g. "Sun, 06 Nov 1994 08:49:37 GMT". Locale.US keeps day and month
	 * names in English whatever the device locale.
	 */
	protected static final SimpleDateFormat httpDateFormat = new SimpleDateFormat("EEE',' dd MMM yyyy HH:mm:ss zzz", Locale.US);
	
	/**
	 * Null until a GET reports a date. While it is null, every fetch is a full GET with no HEAD
	 * check.
	 */
	protected Date lastModified = null;
	
	protected abstract URI getUri() throws URISyntaxException;
	
	protected String processResponse(String data){
		return data;
	}
	
	@Override
	public String fetchData() {
		try {
			String data;
			
	        final URI uri = getUri();
	        if(uri == null)return null;
	        
	        //Skip the fetch if the feed is not modified and return the last data
	        boolean notModified = isNotModified(uri);
	        if(notModified)return getLastData();

	        //Get a new version
			HttpClient httpclient = new DefaultHttpClient();
			HttpGet request = new HttpGet(uri);
	        DateHeaderResponseHandler responseHandler = new DateHeaderResponseHandler(this, (byte) 0);
			try{
				data = httpclient.execute(request, responseHandler);
				//Update when the feed was last modified
				lastModified = responseHandler.getLastModified();
				
				//Process and return the string
				data = processResponse(data);
			}catch(Exception e){
				// Any GET failure yields null and marks the feed stale, so it is retried after the
				// refresh interval rather than the max age.
				data = null;
				setStale(true);
			}finally{
				httpclient.getConnectionManager().shutdown();
			}

			return data;
		} catch (URISyntaxException e) {
			return null;
		} catch (HttpException e) {
			//Failure occurred. Mark as stale so it is fetched again.
			setStale(true);
			return null;
		}
	}
	
	public String getLastModifiedHeaderName(){
		return lastModifiedHeader;
	}

	public SimpleDateFormat getDateFormat(){
		return httpDateFormat;
	}

	/**
	 * Check if the feed at the given uri has changed since we last fetched it.
	 * @param uri The uri to check
	 * @return True when the feed has not changed
	 * @throws HttpException When the check fails
	 */
	private boolean isNotModified(URI uri) throws HttpException {
		boolean notModified = false;
		if(lastModified != null){
            HttpClient client = new DefaultHttpClient();
            HttpHead request = new HttpHead(uri);
            DateHeaderResponseHandler responseHandler = new DateHeaderResponseHandler(this, (byte) 0);
            Date lastModified;
            try{
            	client.execute(request, responseHandler);
            	lastModified = responseHandler.getLastModified();
            }catch(Exception e){
            	throw new HttpException();
            }finally{
            	client.getConnectionManager().shutdown();
            }
            
            // Unchanged only when the server sends a date that is not later than the stored one. A
            // HEAD reply without the header counts as modified.
            notModified = lastModified != null && !lastModified.after(this.lastModified);
		}
		
		//Notify and return
		return notModified;
	}
	
}
