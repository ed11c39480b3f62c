/*
 * Quintic ease-out curve: t=0.5 shifts to -0.5, giving -0.03125+1=0.96875.
 */
package unnamed;

import aurelienribon.tweenengine.equations.Quint;

public final class QuintOutEquation extends Quint
{
	@Override
    public final float compute(float t)
    {
        return (t = t - 1) * t * t * t * t + 1;
    }

    @Override
    public String toString()
    {
        return "Quint.OUT";
    }
}
