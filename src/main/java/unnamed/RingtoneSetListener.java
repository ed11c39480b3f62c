/*
 * On any dialog button, shows a long toast with the ringtoneinstall_message text, where %s is
 * replaced by selectedTeam's title with a fixed prefix. It then calls installRingtone with that
 * team's id. selectedTeam must already be set.
 */
package unnamed;

import android.content.DialogInterface;
import android.view.Gravity;
import android.widget.Toast;

import valrarix._syvavo.market.RingtonePickerActivity;

public final class RingtoneSetListener implements DialogInterface.OnClickListener
{
    private RingtonePickerActivity activity;

    public RingtoneSetListener(RingtonePickerActivity caller)
    {
        activity = caller;
    }
    
    @Override
    public final void onClick(DialogInterface dialog, int index)
    {
        String message = activity.getString(activity.getResources().getIdentifier("ringtoneinstall_message", "string", activity.getPackageName()));
        message = message.replace("%s", "NHL - " + activity.selectedTeam.getTeamTitle());
        Toast toast = Toast.makeText(activity, message, Toast.LENGTH_LONG);
        // Centered, moved to half the toast's current horizontal offset and 200 pixels down.
        toast.setGravity(Gravity.CENTER,  toast.getXOffset() / 2,  200);
        toast.show();
        
        RingtonePickerActivity.installRingtone(activity, activity.selectedTeam.getTeamId());
    }
}
