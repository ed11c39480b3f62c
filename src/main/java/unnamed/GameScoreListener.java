/*
 * Feed listener notified each time a game score is updated.
 */
package unnamed;

import syvavo.messi.data.GameScore;

public interface GameScoreListener extends FeedListener
{
	void onScoreUpdated(GameScore score);
}
