/*
 * Item handler that reads the adapter item at the index passed as left, which must be a team or
 * the cast throws. A non-null team becomes the activity's selectedTeam, then dialog 9 is removed
 * and shown again, so the managed dialog is rebuilt for the new team instead of being reused.
 */
package unnamed;

import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;

import valrarix._syvavo.market.RingtonePickerActivity;
import valrarix._syvavo.market.TeamPickerActivity$Team;

public final class RingtoneDialog9SelectListener implements ItemEventListener
{
    private RingtonePickerActivity activity;

    public RingtoneDialog9SelectListener(RingtonePickerActivity caller)
    {
        activity = caller;
    }

    @Override
    public final void onItemEvent(AdapterView parent, View view, Adapter adapter, int position, int left, long id)
    {
        TeamPickerActivity$Team team = (TeamPickerActivity$Team)adapter.getItem(left);
        
        if (team != null)
        {
            activity.selectedTeam = team;
            activity.removeDialog(9);
            activity.showDialog(9);
        }
    }
}
