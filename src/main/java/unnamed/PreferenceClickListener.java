/*
 * Single-method callback that receives a Preference through onPreferenceClick.
 */
package unnamed;

import android.preference.Preference;

public interface PreferenceClickListener
{
    public void onPreferenceClick(Preference preference);
}
