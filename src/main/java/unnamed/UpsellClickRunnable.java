/*
 * Runnable that calls performClick on the held button, so whatever runs it can fire the click
 * later.
 */
package unnamed;

import valrarix._syvavo.preference.UpsellButton;

public final class UpsellClickRunnable implements Runnable
{
    private UpsellButton button;

    private UpsellClickRunnable(UpsellButton button)
    {
        this.button = button;
    }

    public UpsellClickRunnable(UpsellButton button, byte unused)
    {
        this(button);
    }
    
    @Override
    public final void run()
    {
    	button.performClick();
    }
}
