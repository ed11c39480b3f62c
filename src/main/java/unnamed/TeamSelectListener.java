/*
 * Handles a tap on a team row in the team picker, using the index passed as left. Without market
 * support it shows dialog 2. Otherwise the team's mode name is purchased directly when it equals
 * the saved team id or when canPurchaseTeam is false. Only a purchasable, non-default team becomes
 * selectedTeam and opens dialog 4.
 */
package unnamed;

import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;

import valrarix._syvavo.market.TeamPickerActivity;
import valrarix._syvavo.market.TeamPickerActivity$Team;

public final class TeamSelectListener implements ItemEventListener
{
    private TeamPickerActivity activity;

    public TeamSelectListener(TeamPickerActivity caller)
    {
        activity = caller;
    }

    @Override
    public final void onItemEvent(AdapterView parent, View view, Adapter adapter, int position, int left, long id)
    {
        TeamPickerActivity$Team team = (TeamPickerActivity$Team)adapter.getItem(left);

        if (team != null)
        {
            // contentEquals compares characters, so this mode name must match the saved id
            // exactly, including case.
            String teamName = activity.getModeTeamName(team);
            
            // Is the In-App Market supported?
            if (TeamPickerActivity.isMarketSupported(activity) == true)
            {
                // If the team is their default
                if (teamName.contentEquals(activity.getTeamConfig().getSavedTeamId()) == true)
                {
                    // Set to current team
                    activity.purchaseTeam(teamName);
                }
                else if (activity.canPurchaseTeam(team) == true)
                {
                    // Stored before showDialog(4) so the dialog's handlers can read the chosen
                    // team.
                    activity.selectedTeam = team;
                    activity.showDialog(4);
                }
                else
                {
                    activity.purchaseTeam(teamName);
                }
            }
            else
            {
                activity.showDialog(2);
            }
        }
    }
}
