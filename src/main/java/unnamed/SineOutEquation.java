/*
 * Sine ease-out curve sin(t·π/2), so t=0.5 gives about 0.707.
 */
package unnamed;

import aurelienribon.tweenengine.equations.Sine;

public final class SineOutEquation extends Sine
{
	@Override
    public final float compute(float t)
    {
        return (float)Math.sin(t * ((float)Math.PI / 2));
    }

    @Override
    public String toString()
    {
        return "Sine.OUT";
    }
}
