/*
 * Circular ease-in-out curve for the tween engine.
 */
package unnamed;

import aurelienribon.tweenengine.equations.Circ;

public final class CircInOutEquation extends Circ
{
	@Override
    public final float compute(float t)
    {
    	// Doubling t picks the half: t=0.25 becomes 0.5, takes the first branch and gives about
    	// 0.067.
    	if ((t = t * 2) < 1)
    	{
    		return -0.5f * ((float)Math.sqrt(1 - t * t) - 1);
    	}
    	else
    	{
    		return 0.5f * ((float)Math.sqrt(1 - (t = t - 2) * t) + 1);
    	}
    }

    @Override
    public String toString()
    {
        return "Circ.INOUT";
    }
}
