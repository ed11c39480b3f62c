/*
 * Item handler that reads the adapter item at the index passed as left and casts it to a team, so
 * any other item type throws. A non-null team's id goes to TeamPickerActivity.selectTeamAndFinish;
 * a null item is ignored.
 */
package unnamed;

import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;

import valrarix._syvavo.market.TeamPickerActivity;
import valrarix._syvavo.market.TeamPickerActivity$Team;

public final class TeamItemClickListener implements ItemEventListener
{    
    private TeamPickerActivity activity;
    
    public TeamItemClickListener(TeamPickerActivity caller)
    {
        activity = caller;
    }
    
    @Override
    public final void onItemEvent(AdapterView parent, View view, Adapter adapter, int position, int left, long id)
    {
        TeamPickerActivity$Team team = (TeamPickerActivity$Team)adapter.getItem(left);

        if (team != null)
        {
            TeamPickerActivity.selectTeamAndFinish(activity, team.getTeamId());
        }
    }
}
