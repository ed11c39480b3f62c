/*
 * Quadratic ease-in-out curve.
 */
package unnamed;

import aurelienribon.tweenengine.equations.Quad;

public final class QuadInOutEquation extends Quad
{
	@Override
    public final float compute(float t)
    {
    	// Doubling picks the half: t=0.75 becomes 1.5, shifts to 0.5 and gives
    	// -0.5*(0.5*-1.5-1)=0.875.
    	if ((t = t * 2) < 1)
    	{
    		return 0.5f * t * t;
    	}
    	else
    	{
    		return -0.5f * ((t = t - 1) * (t - 2) - 1);
    	}
    }

    @Override
    public String toString()
    {
        return "Quad.INOUT";
    }
}
