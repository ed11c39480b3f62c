/*
 * Quartic ease-in curve returning t to the fourth power, so t=0.5 gives 0.0625.
 */
package unnamed;

import aurelienribon.tweenengine.equations.Quart;

public final class QuartInEquation extends Quart
{
	@Override
    public final float compute(float t)
    {
        return t * t * t * t;
    }

    @Override
    public String toString()
    {
        return "Quart.IN";
    }
}
