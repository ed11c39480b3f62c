/*
 * Linear curve that returns progress unchanged, so t=0.3 gives 0.3.
 */
package unnamed;

import aurelienribon.tweenengine.equations.Linear;

public final class LinearInOutEquation extends Linear
{
	@Override
    public float compute(float t)
    {
        return t;
    }

    @Override
    public String toString()
    {
        return "Linear.INOUT";
    }
}
