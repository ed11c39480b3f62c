/*
 * Quadratic ease-in curve returning t squared, so t=0.5 gives 0.25.
 */
package unnamed;

import aurelienribon.tweenengine.equations.Quad;

public final class QuadInEquation extends Quad
{
	@Override
    public final float compute(float t)
    {
    	return t * t;
    }

    @Override
    public String toString()
    {
        return "Quad.IN";
    }
}
