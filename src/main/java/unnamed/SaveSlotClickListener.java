package unnamed;

import android.view.View;
import android.widget.AdapterView;

import valrarix._engine30.PreferenceSaveLoad;

/**
 * Makes the tapped row the selected save slot, and persists it when the change listener agrees.
 */
public final class SaveSlotClickListener implements AdapterView.OnItemClickListener {
	private final PreferenceSaveLoad preference;
	
	public SaveSlotClickListener(PreferenceSaveLoad preference) {
		this.preference = preference;
	}
	
	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (PreferenceSaveLoad.accessCallChangeListener(preference, position)) {
			preference.selectedIndex = position;
			if (PreferenceSaveLoad.accessShouldPersist(preference))
				PreferenceSaveLoad.accessPersistInt(preference, position);
		}
	}
}
