/*
 * Elastic ease-in curve whose endpoints are exactly 0 and 1.
 */
package unnamed;

import aurelienribon.tweenengine.equations.Elastic;

public final class ElasticInEquation extends Elastic
{
	@Override
    public final float compute(float t)
    {
    	float _a = param_a;
    	float _p = param_p;
    	float s;
    	float postFix;
    	float pow2;

    	if (t == 0)
    	{
    		return 0;
    	}
    	if (t == 1)
    	{
    		return 1;
    	}
    	if (!setP)
    	{
    		_p = 0.3f;
    	}
    	// An unset or below-one amplitude becomes 1 with a quarter-period phase; otherwise the
    	// phase comes from asin(1/a).
    	if (!setA || _a < 1)
    	{
    		_a = 1;
    		s = _p / 4;
    	}
    	else	 
    	{
    		s = _p / (2 * (float)Math.PI) * (float)Math.asin(1 / _a);
    	}
    	// The envelope is 2^(10(t-1)), about 0.031 at t=0.5.
    	pow2 = (float)Math.pow(2, 10 * (t = t - 1));
    	postFix = _a * pow2;
    	return -(postFix * (float)Math.sin((t - s) * (2 * (float)Math.PI) / _p));
    }

    @Override
    public String toString()
    {
        return "Elastic.IN";
    }
}
