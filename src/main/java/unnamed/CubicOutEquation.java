/*
 * Cubic ease-out curve: t=0.5 shifts to -0.5, giving -0.125+1=0.875.
 */
package unnamed;

import aurelienribon.tweenengine.equations.Cubic;

public final class CubicOutEquation extends Cubic
{
	@Override
    public final float compute(float t)
    {
        return (t = t - 1) * t * t + 1;
    }

    @Override
    public String toString()
    {
        return "Cubic.OUT";
    }
}
