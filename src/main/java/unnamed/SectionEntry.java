/*
 * One titled section of a sectioned list, pairing an adapter with an item listener; observer
 * registration passes straight to that adapter.
 */
package unnamed;

import android.database.DataSetObserver;
import android.widget.Adapter;

import valrarix._engine30.SectionedAdapter;

public final class SectionEntry
{
	public String title;
	public Adapter adapter;
	public ItemEventListener listener;
	
	public SectionEntry(
			SectionedAdapter parent, String title,
			Adapter adapter, ItemEventListener  listener) 
	{
		this.title = title;
		this.adapter = adapter;
		this.listener = listener;
	}
	
	/**
	 * The adapter must be non-null here, since both observer calls dereference it.
	 */
	public final void registerObserver(DataSetObserver observer)
	{
		adapter.registerDataSetObserver(observer);
	}
	
	public final void unregisterObserver(DataSetObserver observer)
	{
		adapter.unregisterDataSetObserver(observer);
	}
}
