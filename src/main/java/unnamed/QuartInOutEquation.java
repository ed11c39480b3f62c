/*
 * Quartic ease-in-out curve.
 */
package unnamed;

import aurelienribon.tweenengine.equations.Quart;

public final class QuartInOutEquation extends Quart
{
	@Override
    public final float compute(float t)
    {
    	// Doubling picks the half: t=0.75 becomes 1.5, shifts to -0.5 and gives
    	// -0.5*(0.0625-2)=0.96875.
    	if ((t = t * 2) < 1)
    	{
    		return 0.5f * t * t * t * t;
    	}
    	else
    	{
    		return -0.5f * ((t = t - 2) * t * t * t - 2);
    	}
    }

    @Override
    public String toString()
    {
        return "Quart.INOUT";
    }
}
