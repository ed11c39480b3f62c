/*
 * Exponential ease-in-out curve with exact endpoints at 0 and 1.
 */
package unnamed;

import aurelienribon.tweenengine.equations.Expo;

public final class ExpoInOutEquation extends Expo
{
	@Override
    public final float compute(float t)
    {
    	if (t == 0)
    	{
    		return 0;
    	}
    	if (t == 1)
    	{
    		return 1;
    	}
    	// Doubling picks the half: t=0.25 becomes 0.5 and gives 0.5*2^-5, about 0.016.
    	if ((t = t * 2) < 1)
    	{
    		return 0.5f * (float)Math.pow(2, 10 * (t - 1));
    	}
    	else
    	{
    		return 0.5f * (-(float)Math.pow(2, -10 * (t - 1)) + 2);
    	}
    }

    @Override
    public String toString()
    {
        return "Expo.INOUT";
    }
}
