package valrarix._engine30;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import unnamed.ItemEventListener;
import unnamed.SectionEntry;

/**
 * Adapter that combines several child adapters, each shown below its own section header.
 */
public abstract class SectionedAdapter extends BaseAdapter {
	
	/** Contains both data for sections and iteration for the adapters */
	private List sections;
	private int sectionCount;
	/**
	 * Kept so sections added later are registered with every existing observer.
	 */
	private List observers;
	
	public SectionedAdapter() {
		sections = new ArrayList();
		sectionCount = 0;
		observers = new ArrayList();
	}
	
	/** Adds a Section to the SectionedAdapter.  Notifies observers. */
	public void addSection(String name, Adapter adapter, ItemEventListener listener) {
		SectionEntry section = new SectionEntry(this, name, adapter, listener);
		// Every current observer is attached to the new section before it is listed.
		for(Iterator iterator = observers.iterator(); iterator.hasNext(); section.registerObserver((DataSetObserver) iterator.next()));
		sections.add(section);
		notifyDataSetChanged();
	}
	
	/** Clears all the sections from the adapter.  Notifies observers. */
	public void clearSections() {
		// Observers are detached from each section before it is dropped.
		for (Iterator i = sections.iterator(); i.hasNext(); ) {
			SectionEntry section = (SectionEntry) i.next();
			for (Iterator i2 = observers.iterator(); i2.hasNext(); ) {
				section.unregisterObserver((DataSetObserver) i2.next());
			}
		}
		sections.clear();		
		notifyDataSetChanged();
	}
	
	/** Registers the observer with each section's adapter. */
	@Override
	public void registerDataSetObserver(DataSetObserver observer)
	{
		super.registerDataSetObserver(observer);
		if(!observers.contains(observer))
			observers.add(observer);
		SectionEntry section;
		for (Iterator iterator = sections.iterator(); iterator.hasNext(); 
				section.registerObserver(observer))
			section = (SectionEntry) iterator.next();
	}
	
	/** Unregisters the observer with each section's adapter. */
	@Override
	public void unregisterDataSetObserver(DataSetObserver observer)
	{
		super.unregisterDataSetObserver(observer);
		if(observers.contains(observer))
			observers.remove(observer);
		SectionEntry section;
		 for (Iterator iterator = sections.iterator(); iterator.hasNext(); section.unregisterObserver(observer))
			section = (SectionEntry) iterator.next();
	}
	
	/**
	 *	@return the section entry for a header position, the child adapter's item otherwise
	 */
	@Override
	public Object getItem(int position) {
		// Each section takes count + 1 flat positions, header first. With sections of 2 and 3
		// items: 0 is header A, 1-2 are A's items, 3 is header B, 4-6 are B's items. Out-of-range
		// positions give null.
		SectionEntry section;
        for (Iterator iterator = sections.iterator(); iterator.hasNext();)
        {
        	section = (SectionEntry) iterator.next();
            if (position == 0) {
            	return section;
            }            
            int size = section.adapter.getCount() + 1;
            if (position < size) {
            	return section.adapter.getItem(position - 1);
            }
            position -= size;
        }        
        return null;
    }

	/** 
	 * @return the sum of the child adapters size + 1 (section headers don't
	 * have any data, but display a View)
	 */
    @Override
    public int getCount() {
    	int total = 0;
        SectionEntry section;
    	for (Iterator iterator = sections.iterator(); iterator.hasNext();         		
    		 total += section.adapter.getCount() + 1)
        	section = (SectionEntry) iterator.next();    	
        return total;
    }

    /**
     * @return The number of different views we can have.  One for each type
     * of adapter, plus the section header View.
     */
    @Override
    public int getViewTypeCount() {
    	// View type 0 is reserved for headers. Each section's types follow the previous section's.
    	// Sections with 1 and 2 types give 4 in total: A uses 1, B uses 2-3.
    	int total = 1;
    	SectionEntry section;
        for (Iterator iterator = sections.iterator(); iterator.hasNext(); 
                total += section.adapter.getViewTypeCount())
        	section = (SectionEntry) iterator.next();
        return total;
    }

    /**
     * @return View that matches the type of the given position's adapter.    	
     */
    @Override
    public int getItemViewType(int position) {
    	int startViewType = 1;
        SectionEntry section;
        for (Iterator iterator = sections.iterator(); iterator.hasNext();)
        {
        	section = (SectionEntry) iterator.next();
            if (position == 0) {
            	return 0;
            }
            
            int size = section.adapter.getCount() + 1;
            if (position < size) {
            	return startViewType + section.adapter.getItemViewType(position - 1);
            }
            position -= size;
            startViewType += section.adapter.getViewTypeCount();
        }
        // -1 for a position past the end.
        return -1;
    }
    
    public boolean isSectionSelectable()
    {
    	return false;
    }

    @Override
    public boolean isEnabled(int position) {
    	// Only header positions are disabled. Out-of-range positions return -1 and count as
    	// enabled.
    	return getItemViewType(position) != 0;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) { 
    	int currentSection = 0;
    	SectionEntry section;
    	Adapter adapter;
    	for (Iterator iterator = sections.iterator(); iterator.hasNext();)
    	{
    		section = (SectionEntry) iterator.next();
    		adapter = section.adapter;
    		if (position == 0) {
    			// Header view for this section.
    			return getSectionView(section.title, currentSection, convertView, parent);
    		}    		
    		int size = adapter.getCount() + 1;
    		if (position < size) {
    			// convertView is passed straight to the child adapter. This relies on
    			// getItemViewType giving each child type its own number.
    			return adapter.getView(position - 1, convertView, parent);
    		}    		
    		position -= size;
    		currentSection++;
    	}    	
    	return null;
    }

    /**
     * @return the position itself.
     */
    @Override
    public long getItemId(int position) {
    	// The flat position, not the child adapter's id.
    	return position;
    }    
    
    /**
     * Dispatches the onItemClick() event to the click listener of the section
     * that contains the clicked position.  Clicks on section headers are ignored.
     */
    public void dispatchItemClick(AdapterView listView, View clicked, int index, long itemId) {
    	SectionEntry clickedEntry = null;
    	Iterator iterator = sections.iterator();
    	int localIndex = index;
        
        // Determine which section was clicked, and calculate its index within
        // the actual child adapter
    	while (iterator.hasNext()) {
    		SectionEntry entry = (SectionEntry) iterator.next();
    		int size = entry.adapter.getCount() + 1;
    		// Header position 0 is excluded, so header clicks dispatch nothing. Example with
    		// sections of 2 and 3 items: index 4 becomes localIndex 1 in the second section, which
    		// is child position 0.
    		if ((localIndex > 0) && (localIndex < size)) {	// invalid for the header at 0
    			clickedEntry = entry;
    			break;
    		}
    		localIndex -= size;
    	}    	
    	
    	if(clickedEntry != null && clickedEntry.listener != null)
    	{    			
    		// The listener receives both the flat index and the position within the child adapter.
    		clickedEntry.listener.onItemEvent(listView, clicked, clickedEntry.adapter, index, localIndex - 1, itemId);
    	}
    }
        
    /**
     * Abstract View construction factory that must be provided by concrete 
     * subclasses.  This is where the View for each Section's header is created.
     * 
     * @param name 			The title for the section
     * @param index			Index of the section
     * @param currentView 	Current View to configure for display (null if a new one needs to be created, if not null it'll by of the right type to reuse)
     * @param parent		Parent for the View that's building it.  (It's a good idea to provide this as the third parameter to LayoutInflater)
     * 
     * @return View to use in the output of getView(), may be null.
     */
    protected abstract View getSectionView(String name, int index, View currentView, ViewGroup parent);
}
