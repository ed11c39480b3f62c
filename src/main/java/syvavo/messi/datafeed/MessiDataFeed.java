package syvavo.messi.datafeed;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import syvavo.messi.R;

import valrarix._datafeed.DataFeed;
import valrarix._datafeed.DataFeedService;
import valrarix._syvavo.datafeed.Credentials;
import valrarix._syvavo.datafeed.CredentialsAuthException;

import java.net.URI;
import java.net.URISyntaxException;

import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.http.HttpException;
import org.w3c.dom.Document;

import unnamed.RefreshListener;
import unnamed.SoccerAuthUriFactory;

/**
 * The widget's data feeds: feed 3 (game schedule) and feed 4 (live score of the Bundle's
 * "matchID"), served by DataFeedService. A listener binds to the service and subscribes once it
 * is told to refresh. The feeds read the soccer data server, whose base URL is the setting
 * "soccer_server_url", with the token of the session.
 */
public class MessiDataFeed {
	public static final int TYPE_SCHEDULE = 3;
	public static final int TYPE_SCORE = 4;
	
	protected static final String API_KEY = "messi_appwidget";
	protected static final long TOKEN_REFRESH_MS = 1000 * 60 * 60;
	
	/**
	 * The soccer data server's token for the API key.
	 */
	public static final MessiDataFeed session = new MessiDataFeed(new Credentials(API_KEY, TOKEN_REFRESH_MS, new SoccerAuthUriFactory()));
	
	protected final Credentials credentials;
	
	protected MessiDataFeed(Credentials credentials) {
		this.credentials = credentials;
	}
	
	public static void init() {
		DataFeed.register(TYPE_SCHEDULE, GameScheduleDataRetriever.class, GameScheduleDataParser.class);
		DataFeed.register(TYPE_SCORE, GameScoreDataRetriever.class, GameScoreDataParser.class);
	}
	
	/**
	 * Binds the listener to the feed service; it is told to refresh once the service is there.
	 */
	public static void registerListener(Context context, RefreshListener listener) {
		valrarix._syvavo.datafeed.DataFeed.bind(context, listener);
	}
	
	public static void unregisterListener(Context context, RefreshListener listener) {
		valrarix._syvavo.datafeed.DataFeed.unbind(context, listener);
	}
	
	public static void subscribe(RefreshListener listener, int feedId, Bundle extras) {
		valrarix._syvavo.datafeed.DataFeed.subscribe(listener, feedId, extras);
	}
	
	public static void unsubscribe(RefreshListener listener, int feedId, Bundle extras) {
		valrarix._syvavo.datafeed.DataFeed.unsubscribe(listener, feedId, extras);
	}
	
	/**
	 * Gets a token when there is none, when it is old, or when forced. A token that the server
	 * refused throws CredentialsAuthException.
	 */
	public void authenticate(boolean force) throws HttpException, CredentialsAuthException {
		credentials.refresh(force);
		
		String token = credentials.getToken();
		if (TextUtils.isEmpty(token) || Credentials.isCredentialsError(token)) {
			throw new CredentialsAuthException();
		}
	}
	
	/**
	 * The soccer data server's base URL, read where the feed service runs.
	 */
	public static String getServerUrl() {
		Context context = DataFeedService.getAppContext();
		return context.getSharedPreferences("servers", Context.MODE_PRIVATE).getString("soccer_server_url", context.getString(R.string.soccer_server_url));
	}
	
	/**
	 * The server's URI for the path and query, with the session's token added to the query.
	 */
	public static URI buildUri(String path, String query) throws URISyntaxException {
		URI base = new URI(getServerUrl());
		return new URI(base.getScheme(), null, base.getHost(), base.getPort(), base.getPath() + path,
				query + "&token=" + session.credentials.getToken(), null);
	}
	
	/**
	 * GETs the URI and parses the answer as XML; null when either fails.
	 */
	public static Document fetchDocument(URI uri) {
		try {
			return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(uri.toString());
		} catch (Exception e) {
			return null;
		}
	}
}
