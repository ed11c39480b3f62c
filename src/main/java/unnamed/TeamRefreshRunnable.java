/*
 * Runnable that calls reloadTeams on the held activity on whatever thread runs it.
 */
package unnamed;

import valrarix._syvavo.market.TeamPickerActivity;

public final class TeamRefreshRunnable implements Runnable
{
    private TeamPickerActivity activity;
    
    public TeamRefreshRunnable(TeamPickerActivity caller)
    {
        activity = caller;
    }
    
    @Override
    public final void run()
    {
        activity.reloadTeams();
    }
}
