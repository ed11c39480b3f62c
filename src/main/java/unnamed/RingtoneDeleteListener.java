/*
 * Dialog button handler that, for any button index, calls RingtonePickerActivity.setRingtone with
 * the activity and its selectedTeam's id; selectedTeam must already be set.
 */
package unnamed;

import android.content.DialogInterface;

import valrarix._syvavo.market.RingtonePickerActivity;

public final class RingtoneDeleteListener implements DialogInterface.OnClickListener
{
    private RingtonePickerActivity activity;

    public RingtoneDeleteListener(RingtonePickerActivity caller)
    {
        activity = caller;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
        RingtonePickerActivity.setRingtone(activity, activity.selectedTeam.getTeamId());
    }
}
