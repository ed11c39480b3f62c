/*
 * Cubic ease-in-out curve for the tween engine.
 */
package unnamed;

import aurelienribon.tweenengine.equations.Cubic;

public final class CubicInOutEquation extends Cubic
{
	@Override
    public final float compute(float t)
    {
    	// After doubling, t=0.75 becomes 1.5, shifts to -0.5 and yields 0.5*(-0.125+2)=0.9375.
    	if ((t = t * 2) < 1)
    	{
    		return 0.5f * t * t * t;
    	}
    	else
    	{
    		return 0.5f * ((t = t - 2) * t * t + 2);
    	}
    }

    @Override
    public String toString()
    {
        return "Cubic.INOUT";
    }
}
