/*
 * Exponential ease-out curve; t=1 is special-cased to exactly 1 because 1-2^-10 falls short.
 */
package unnamed;

import aurelienribon.tweenengine.equations.Expo;

public final class ExpoOutEquation extends Expo
{
	@Override
    public final float compute(float t)
    {
        return (t == 1) ? 1 : (-(float)Math.pow(2, -10 * t) + 1);
    }

    @Override
    public String toString()
    {
        return "Expo.OUT";
    }
}
