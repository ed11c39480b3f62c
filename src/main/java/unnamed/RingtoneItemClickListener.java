/*
 * Handles a tap on a team row in the ringtone list, using the index passed as left. Without market
 * support it shows dialog 2. Otherwise the saved default team selects its ringtone by team id, and
 * a team with both unlocked flags selects it by ringtone product id. Any other team becomes
 * selectedTeam and dialog 4 opens.
 */
package unnamed;

import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;

import valrarix._syvavo.market.RingtonePickerActivity;
import valrarix._syvavo.market.TeamPickerActivity$Team;

public final class RingtoneItemClickListener implements ItemEventListener
{
    private RingtonePickerActivity activity;
    
    public RingtoneItemClickListener(RingtonePickerActivity caller)
    {
        activity = caller;
    }
    
    @Override
    public final void onItemEvent(AdapterView parent, View view, Adapter adapter, int position, int left, long id)
    {
        // The item must be a team or the cast throws; a null item is ignored.
        TeamPickerActivity$Team team = (TeamPickerActivity$Team)adapter.getItem(left);
        
        if (team != null)
        {
            // Is the In-App Market supported?
            if (RingtonePickerActivity.isMarketSupported(activity) == true)
            {
                // If the team is their default
                if (team.getTeamId().contentEquals(activity.getTeamConfig().getSavedTeamId()) == true)
                {
                    // Set to current ringtone item
                    activity.selectRingtone(team.getTeamId());
                }
                else if (team.isUnlockedDefault() == true && team.isUnlockedWidget() == true)
                {
                    // Set to the team's ringtone
                    activity.selectRingtone(team.getRingtoneProductId());
                }
                else
                {
                    // selectedTeam is set before showDialog(4) so the dialog's handlers can read
                    // it.
                    activity.selectedTeam = team;
                    activity.showDialog(4);
                }
            }            
            else
            {
                activity.showDialog(2);
            }
        }
    }
}
