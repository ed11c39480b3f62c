/*
 * Holds a team's authentication token and refreshes it by fetching it over HTTP from a URI built
 * from the team id and a daily key. The key is a SHA-1 hex digest of team id, secret and the
 * current UTC date, so it changes once per day. refresh fetches a new token when that key changes,
 * when the refresh interval has passed, or when forced, and the key and token getters synchronize
 * on the same object as refresh. isCredentialsError recognises server replies that reject the
 * token.
 */
package valrarix._syvavo.datafeed;

import android.text.TextUtils;

import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.apache.http.HttpException;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;

import unnamed.AuthUriFactory;

public class Credentials
{	
	private final AuthUriFactory uriBuilder;
	
	private final String teamId;
	private final String secret;
	/**
	 * Milliseconds; since lastRefreshTime starts at 0, the elapsed-time test passes on the first
	 * call for any realistic interval.
	 */
	private final long refreshIntervalMillis;
	
	private String lastKey = null;
	private String token = null;
	private long lastRefreshTime = 0;
	
	public Credentials(String teamId, String secret, long refreshInterval, AuthUriFactory uriBuilder)
	{
		this.teamId = teamId;
		this.secret = secret;
		this.refreshIntervalMillis = refreshInterval;
		this.uriBuilder = uriBuilder;
	}
	
	/**
	 * Without a secret computeKey returns null, so refreshes happen only on interval or when
	 * forced, and the URI factory receives a null key.
	 */
	public Credentials(String teamId, long refreshInterval, AuthUriFactory uriBuilder)
	{
		this(teamId, null, refreshInterval, uriBuilder);
	}
	
	public String getTeamId()
	{
		return teamId;
	}
	
	public synchronized String getLastKey()
	{
		return lastKey;
	}
	
	public synchronized String getToken()
	{
		return token;
	}
	
	public synchronized void refresh(boolean force) throws HttpException
	{
		String newKey = computeKey();
		long currentTimeMillis = System.currentTimeMillis();
		
		// Example: with an interval of 3,600,000, a refresh 3,600,000 ms after the last one
		// fetches and one at 3,599,999 does not, unless the day's key changed or force is set.
		if ((!TextUtils.isEmpty(newKey) && !TextUtils.equals(this.lastKey, newKey))
			|| currentTimeMillis - lastRefreshTime >= refreshIntervalMillis
			|| force)
		{
			// Without a URI factory nothing is fetched and the stored token stays as it was.
			if (uriBuilder != null)
			{
				URI requestUri;
				
				// First generate a token using the key
				try
				{
					requestUri = uriBuilder.createUri(teamId, newKey);
				}
				catch (URISyntaxException e1)
				{
					throw new HttpException("CF Authentication request failed!", e1);
				}
				
				HttpClient client = new DefaultHttpClient();
				HttpGet getRequest = new HttpGet(requestUri);
				BasicResponseHandler responseHandler = new BasicResponseHandler();
				
				try
				{
					// The whole response body becomes the token; time and key are updated only
					// after a successful request, so a failed one is retried on the next call.
					token = client.execute(getRequest, responseHandler);
					lastRefreshTime = currentTimeMillis;
					lastKey = newKey;
				}
				catch (ClientProtocolException ex)
				{
					throw new HttpException("CF Authentication request failed!", ex);
				}
				catch (IOException ex)
				{
					throw new HttpException("CF Authentication request failed!", ex);
				}
				catch (Exception ex)
				{
					// Other exceptions are only printed: nothing reaches the caller and token, key
					// and time stay unchanged.
					ex.printStackTrace();
				}
				finally
				{
					client.getConnectionManager().shutdown();
				}
			}
		}
	}

	private String computeKey()
	{
		String key = null;
		
		if (!TextUtils.isEmpty(secret))
		{
			// Generate the key for the current day to be used for the whole day
			SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
			dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
			
			// Generate the message hash
			String message = teamId + secret + dateFormat.format(new Date());
			try
			{
				MessageDigest messageDigest = MessageDigest.getInstance("SHA-1");
				byte[] result = messageDigest.digest(message.getBytes("UTF-8"));
				StringBuilder hash = new StringBuilder();
				
				for (byte hashByte : result)
				{
					// Each of the 20 digest bytes becomes two hex digits, negative bytes included,
					// giving a 40-character key that is then lowercased.
					hash.append(String.format(Locale.ENGLISH, "%02X", hashByte));
				}
				
				key = hash.toString().toLowerCase(Locale.ENGLISH);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		
		return key;
	}
	
	public static boolean isCredentialsError(String result)
	{
		if (result != null)
		{
			// Lowercased and trimmed first, so case and surrounding whitespace do not matter.
			result = result.toLowerCase(Locale.ENGLISH).trim();
			
			// Exact codes match at any length; loose matches need short replies: Token Expired!
			// lowercases to 14 characters holding both words and matches, while a long page
			// mentioning them does not. The credentials test allows fewer than 32 characters.
			if (result.contentEquals("token_expired")
				|| (result.length() < 16 && result.contains("token") && result.contains("expired"))
				|| result.contentEquals("invalid_credentials")
				|| (result.length() < 32 && result.contains("invalid") && result.contains("credentials")))
			{
				return true;
			}
		}
		
		return false;
	}
}
