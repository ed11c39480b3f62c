/*
 * Click handler that, for any view, calls purchaseTeam with the team id saved in the activity's
 * team config; the byte constructor only delegates to the private one.
 */
package unnamed;

import android.view.View;

import valrarix._syvavo.market.TeamPickerActivity;

public final class TeamButtonClickListener implements View.OnClickListener
{
    private TeamPickerActivity activity;

    private TeamButtonClickListener(TeamPickerActivity caller)
    {
        activity = caller;
    }

    public TeamButtonClickListener(TeamPickerActivity caller, byte unused)
    {
        this(caller);
    }
    
    @Override
    public final void onClick(View view)
    {
        activity.purchaseTeam(activity.getTeamConfig().getSavedTeamId());
    }
}
