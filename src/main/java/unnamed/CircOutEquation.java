/*
 * Circular ease-out curve: t=0.5 shifts to -0.5 and gives sqrt(0.75), about 0.866.
 */
package unnamed;

import aurelienribon.tweenengine.equations.Circ;

public final class CircOutEquation extends Circ
{
	@Override
    public final float compute(float t)
    {
        return (float)Math.sqrt(1 - (t = t - 1) * t);
    }

    @Override
    public String toString()
    {
        return "Circ.OUT";
    }
}
