package valrarix._syvavo.preference;

import android.content.Context;
import android.preference.ListPreference;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import unnamed.PreferenceClickListener;

/**
 * A ListPreference that allows for an upsell button click 
 * response when disabled. This specialized version draws its
 * views as disabled and lets one receive a onClick call for a
 * ListPreference that has been disabled.
 */
public class UpsellListPreference extends ListPreference {

	protected boolean appearDisabled = true;
	
	protected PreferenceClickListener disabledClickListener = null;
	
	public UpsellListPreference(Context aContext, AttributeSet set) {
		super(aContext, set);
	}

	@Override
	protected void onBindView(View view) {
	    // Runs after super.onBindView, so the recursive pass overrides the enabled state that
	    // super set. A preference that is really disabled stays disabled.
	    super.onBindView(view);

	    // Recursively disable this view
	    setEnabledRecursive(view, isEnabled() && ! appearDisabled);
	}

	/**
	 * Mark all views from the given down as disabled or not.
	 * 
	 * @param aView The root view.
	 * @param enabled The value to apply.
	 */
	protected void setEnabledRecursive(View aView, boolean enabled) {
		// Apply to root
	    aView.setEnabled(enabled);

	    // Apply to any descendants
	    if (aView instanceof ViewGroup) {
	        ViewGroup group = (ViewGroup)aView;
	        for (int index = 0; index < group.getChildCount(); index++) {
	            setEnabledRecursive(group.getChildAt(index), enabled);
	        }
	    }

	}
	
	public void setAppearDisabled(boolean value) {
		appearDisabled = value;
		// notifyChanged rebinds the views so the new look is applied.
		notifyChanged();
	}

	@Override
	protected void onClick() {
		// The preference itself stays enabled and only its views are disabled, so Preference still
		// delivers clicks here. While appearDisabled is set, the list dialog is not opened.
		if (appearDisabled) {
			performDisabledClick();
		} else {
			super.onClick();
		}
	}

	/**
	 * Separate "click" call in case deriving classes 
	 * want separate behavior.
	 */
	protected void performDisabledClick() {
		// With no listener the click is ignored.
		if (disabledClickListener != null) {
			disabledClickListener.onPreferenceClick(this);
		} 
	}
	
	/**
	 * PreferenceClickListener to be used when the list preference 
	 * is disabled. Use to alert the user with a reason why the 
	 * feature is unavailable.
	 */
	public void setOnDisabledClickListener(PreferenceClickListener listener) {
		disabledClickListener = listener;
	}

}
