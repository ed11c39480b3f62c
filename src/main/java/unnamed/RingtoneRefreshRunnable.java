/*
 * Runnable that calls refreshUi on the held activity on whatever thread runs it.
 */
package unnamed;

import valrarix._syvavo.market.RingtonePickerActivity;

public final class RingtoneRefreshRunnable implements Runnable
{
    private RingtonePickerActivity activity;
        
    public RingtoneRefreshRunnable(RingtonePickerActivity caller)
    {
        activity = caller;
    }

    @Override
    public final void run()
    {
        activity.refreshUi();
    }
}
