/*
 * Runnable that calls setPressed(false) on the held button, clearing its pressed state when
 * whatever runs it fires.
 */
package unnamed;

import valrarix._syvavo.preference.UpsellButton;

public final class UpsellPressResetRunnable implements Runnable
{
    private UpsellButton button;

    private UpsellPressResetRunnable(UpsellButton button)
    {
        this.button = button;
    }

    public UpsellPressResetRunnable(UpsellButton button, byte unused)
    {
        this(button);
    }
    
    @Override
    public final void run()
    {
    	button.setPressed(false);
    }
}
