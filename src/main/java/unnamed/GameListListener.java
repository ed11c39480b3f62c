/*
 * Feed listener notified with the list of loaded games.
 */
package unnamed;

import java.util.List;

public interface GameListListener extends FeedListener
{
	void onGamesLoaded(List games);
}
