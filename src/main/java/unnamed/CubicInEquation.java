/*
 * Cubic ease-in curve returning t cubed, so t=0.5 gives 0.125.
 */
package unnamed;

import aurelienribon.tweenengine.equations.Cubic;

public final class CubicInEquation extends Cubic
{
	@Override
    public final float compute(float t)
    {
        return t * t * t;
    }

    @Override
    public String toString()
    {
        return "Cubic.IN";
    }
}
