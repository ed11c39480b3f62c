/*
 * Quintic ease-in curve returning t to the fifth power, so t=0.5 gives 0.03125.
 */
package unnamed;

import aurelienribon.tweenengine.equations.Quint;

public final class QuintInEquation extends Quint
{
	@Override
    public final float compute(float t)
    {
        return t * t * t * t * t;
    }

    @Override
    public String toString()
    {
        return "Quint.IN";
    }
}
