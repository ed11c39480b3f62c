/*
 * Item event callback carrying the adapter view, the view, the adapter, an index, flags and an id.
 */
package unnamed;

import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;

public interface ItemEventListener
{
	void onItemEvent(
			AdapterView parent, View view, Adapter adapter, int which,
			int flags, long id);
}
