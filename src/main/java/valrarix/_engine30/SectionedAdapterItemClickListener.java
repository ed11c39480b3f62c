package valrarix._engine30;

import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;

/**
 * Will forward onItemClick() events to its provided SectionedAdapter if provided,
 * otherwise it verifies that the provided listView's Adapter is indeed a SectionedAdapter,
 * then forwards the event. 
 */
public class SectionedAdapterItemClickListener implements AdapterView.OnItemClickListener {
	/**
	 * Null means the adapter is looked up from the AdapterView on every click.
	 */
	private final SectionedAdapter sectionedAdapter;
	
	public SectionedAdapterItemClickListener() {
		this.sectionedAdapter = null;
	}
	
	public SectionedAdapterItemClickListener(SectionedAdapter sA) {
		this.sectionedAdapter = sA;
	}
	
	@Override
	public void onItemClick(AdapterView l, View v, int position, long id) {
		if (sectionedAdapter == null) {
			// If there's no SectionedAdapter set, attempt to extract it from
			// the ListView.
			
			// Make sure it's of the correct class first.
			Adapter adapter = l.getAdapter();
			// Clicks from views whose adapter is not a SectionedAdapter are ignored.
			if (adapter instanceof SectionedAdapter) {					
				((SectionedAdapter) adapter).dispatchItemClick(l, v, position, id);
			}
		}
		else
		{
			// The given adapter is used even if the clicked view holds a different one.
			sectionedAdapter.dispatchItemClick(l, v, position, id);
		}
		
	}
}
