/*
 * Feed listener told to refresh, with no data passed.
 */
package unnamed;

public interface RefreshListener extends FeedListener
{
	public void onRefresh();
}
