/*
 * Feed listener that receives a list together with its string id.
 */
package unnamed;

import java.util.ArrayList;

public interface NamedListCallback extends FeedListener
{
	public void onNamedList(String id, ArrayList list);
}
