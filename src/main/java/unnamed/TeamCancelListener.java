/*
 * Cancel handler that calls removeDialog(4), so the activity discards managed dialog 4 and
 * rebuilds it the next time it is shown.
 */
package unnamed;

import android.content.DialogInterface;

import valrarix._syvavo.market.TeamPickerActivity;

public final class TeamCancelListener implements DialogInterface.OnCancelListener
{
    private TeamPickerActivity activity;

    public TeamCancelListener(TeamPickerActivity caller)
    {
        activity = caller;
    }

    @Override
    public final void onCancel(DialogInterface dialog)
    {
        activity.removeDialog(4);
    }
}
