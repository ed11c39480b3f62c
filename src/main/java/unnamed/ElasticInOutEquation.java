/*
 * Elastic ease-in-out curve: the oscillation grows below the midpoint and decays above it.
 */
package unnamed;

import aurelienribon.tweenengine.equations.Elastic;

public final class ElasticInOutEquation extends Elastic
{
	@Override
    public final float compute(float t)
    {
    	float _a = param_a;
    	float _p = param_p;
    	float s;
    	float postFix;
    	float pow2;

    	if ((t==0)) return 0;
    	// The doubling happens inside the check, so t now spans 0 to 2 and an input of 1 returns
    	// 1.
    	if ((t=t*2)==2) return 1;
    	// Here the setP-false fallback for _p is 0.45.
    	if (!setP) _p=(0.3f*1.5f);
    	if (!setA || _a < 1) {_a=1; s=_p/4;}
    	else s = _p / (2*(float)Math.PI) * (float)Math.asin (1/_a);
    	if (t < 1)
    	{
    		pow2 = (float)Math.pow(2,10*(t=t-1));
    		postFix = _a*pow2;
                
    		return -0.5f*(postFix* (float)Math.sin((t-s)*(2*(float)Math.PI)/_p ));
    	}
    	// Here t shifts into 0..1, so the decaying term fades and 0.5*(...+2) approaches 1.
    	pow2 = (float)Math.pow(2,-10*(t=t-1));
    	postFix = _a*pow2;
        
    	return 0.5f*(postFix* (float)Math.sin((t-s)*(2*(float)Math.PI)/_p ) + 2);
    }

    @Override
    public String toString()
    {
        return "Elastic.INOUT";
    }
}
