/*
 * Sine ease-in-out curve -0.5(cos(πt)-1), so t=0.5 gives about 0.5.
 */
package unnamed;

import aurelienribon.tweenengine.equations.Sine;

public final class SineInOutEquation extends Sine
{
	@Override
    public final float compute(float t)
    {
        return -0.5f * ((float)Math.cos((float)Math.PI * t) - 1);
    }

    @Override
    public String toString()
    {
        return "Sine.INOUT";
    }
}
