/*
 * Sine ease-in curve 1-cos(t·π/2), so t=0.5 gives about 0.293.
 */
package unnamed;

import aurelienribon.tweenengine.equations.Sine;

public final class SineInEquation extends Sine
{
	@Override
    public final float compute(float t)
    {
        return -(float)Math.cos(t * ((float)Math.PI / 2)) + 1;
    }

    @Override
    public String toString()
    {
        return "Sine.IN";
    }
}
