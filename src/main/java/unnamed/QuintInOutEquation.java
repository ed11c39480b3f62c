/*
 * Quintic ease-in-out curve.
 */
package unnamed;

import aurelienribon.tweenengine.equations.Quint;

public final class QuintInOutEquation extends Quint
{
	@Override
    public final float compute(float t)
    {
    	// Doubling picks the half: t=0.75 becomes 1.5, shifts to -0.5 and gives
    	// 0.5*(-0.03125+2)=0.984375.
    	if ((t = t * 2) < 1)
    	{
    		return 0.5f * t * t * t * t * t;
    	}
    	else
    	{
    		return 0.5f * ((t = t - 2) * t * t * t * t + 2);
    	}
    }

    @Override
    public String toString()
    {
        return "Quint.INOUT";
    }
}
