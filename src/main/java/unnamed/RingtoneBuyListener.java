/*
 * Dialog button handler that, for any button index, calls RingtonePickerActivity.removeRingtone
 * with the activity and its selectedTeam's id; selectedTeam must already be set.
 */
package unnamed;

import android.content.DialogInterface;

import valrarix._syvavo.market.RingtonePickerActivity;

public final class RingtoneBuyListener implements DialogInterface.OnClickListener
{
    private RingtonePickerActivity activity;

    public RingtoneBuyListener(RingtonePickerActivity caller)
    {
        activity = caller;
    }

    @Override
    public final void onClick(DialogInterface dialog, int index)
    {
        RingtonePickerActivity.removeRingtone(activity, activity.selectedTeam.getTeamId());
    }
}
