/*
 * Quartic ease-out curve: t=0.5 shifts to -0.5, giving -(0.0625-1)=0.9375.
 */
package unnamed;

import aurelienribon.tweenengine.equations.Quart;

public final class QuartOutEquation extends Quart
{
	@Override
    public final float compute(float t)
    {
        return -((t = t - 1) * t * t * t - 1);
    }

    @Override
    public String toString()
    {
        return "Quart.OUT";
    }
}
