package syvavo.messi.datafeed;

import syvavo.messi.data.GameScore;

import valrarix._datafeed.DataParser;

import java.util.ArrayList;

import org.json.JSONObject;

import unnamed.FeedListener;
import unnamed.GameScoreListener;

/**
 * Turns the JSON object string from GameScoreDataRetriever into a GameScore and hands it to every
 * GameScoreListener; null when there is no data.
 */
public class GameScoreDataParser extends DataParser {
	@Override
	public void parse(String dataSource, ArrayList localSubscription) {
		GameScore score = null;
		
		if (dataSource != null) {
			try {
				score = new GameScore(new JSONObject(dataSource));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		if (localSubscription != null) {
			for (int i = 0; i < localSubscription.size(); i++) {
				FeedListener listener = (FeedListener) localSubscription.get(i);
				if (listener instanceof GameScoreListener) {
					((GameScoreListener) listener).onScoreUpdated(score);
				}
			}
		}
	}
}
