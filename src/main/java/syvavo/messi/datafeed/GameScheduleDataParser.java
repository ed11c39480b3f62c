/*
 * Turns the JSON array text produced by GameScheduleDataRetriever into GameSchedule objects and
 * hands the list to each subscribed GameListListener.
 */
package syvavo.messi.datafeed;

import syvavo.messi.data.GameSchedule;

import valrarix._datafeed.DataParser;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.FeedListener;
import unnamed.GameListListener;

public class GameScheduleDataParser extends DataParser {
	@Override
	public void parse(String dataSource, ArrayList localSubscription) {
		ArrayList games = null;

		if (dataSource != null) {
			games = new ArrayList();

			// If parsing fails partway, the games parsed before the error are still delivered.
			try {
				JSONArray jsonGames = new JSONArray(dataSource);
				for (int i = 0; i < jsonGames.length(); i++) {
					JSONObject jsonGame = jsonGames.getJSONObject(i);
					if (jsonGame != null) {
						games.add(new GameSchedule(jsonGame));
					}
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// A null dataSource reaches listeners as a null list rather than an empty one.
		if (localSubscription != null) {
			for (int i = 0; i < localSubscription.size(); i++) {
				FeedListener listener = (FeedListener) localSubscription.get(i);
				if (listener != null && listener instanceof GameListListener) {
					((GameListListener) listener).onGamesLoaded(games);
				}
			}
		}
	}
}
