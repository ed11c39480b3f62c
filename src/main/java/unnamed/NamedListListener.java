/*
 * Feed listener given an id and the list loaded under it.
 */
package unnamed;

import java.util.ArrayList;

public interface NamedListListener extends FeedListener
{
	public void onNamedList(String id, ArrayList list);
}
