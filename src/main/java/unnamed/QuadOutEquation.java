/*
 * Quadratic ease-out curve -t(t-2), so t=0.5 gives 0.75.
 */
package unnamed;

import aurelienribon.tweenengine.equations.Quad;

public final class QuadOutEquation extends Quad
{
	@Override
    public final float compute(float t)
    {
    	return -t * (t - 2);
    }

    @Override
    public String toString()
    {
        return "Quad.OUT";
    }
}
