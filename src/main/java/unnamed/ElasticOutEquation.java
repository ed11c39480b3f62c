/*
 * Elastic ease-out curve: a decaying sine added to 1, with endpoints that are exactly 0 and 1.
 */
package unnamed;

import aurelienribon.tweenengine.equations.Elastic;

public final class ElasticOutEquation extends Elastic
{
	@Override
    public final float compute(float t)
    {
    	float _a = param_a;
    	float _p = param_p;
    	float s;
    	float postFix;
    	float pow2;

    	if (t==0) return 0;
    	if (t==1) return 1;
    	if (!setP) _p=0.3f;
    	if (!setA || _a < 1) {_a=1; s=_p/4;}
    	else s = _p / (2*(float)Math.PI) * (float)Math.asin (1/_a);
    	// The decay 2^(-10t) is about 0.031 at t=0.5, so the swing around 1 is small by mid-tween.
    	pow2 = (float)Math.pow(2,-10*t);
    	postFix = _a*pow2;
        
    	return (postFix * (float)Math.sin((t-s)*(2*(float)Math.PI)/_p) + 1);
    }

    @Override
    public String toString()
    {
        return "Elastic.OUT";
    }
}
