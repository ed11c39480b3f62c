/*
 * Exponential ease-in curve; t=0 is special-cased to exactly 0 because 2^-10 is not zero.
 */
package unnamed;

import aurelienribon.tweenengine.equations.Expo;

public final class ExpoInEquation extends Expo
{
	@Override
    public final float compute(float t)
    {
        return (t == 0) ? 0 : (float)Math.pow(2, 10 * (t - 1));
    }

    @Override
    public String toString()
    {
        return "Expo.IN";
    }
}
