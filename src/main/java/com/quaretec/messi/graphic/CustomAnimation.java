package com.quaretec.messi.graphic;

import android.content.Context;

import com.syvavo.livewallpaper.graphic.GLPlaneAnimationGraphicEngine;
import com.syvavo.livewallpaper.interaction.State;
import com.syvavo.livewallpaper.scenario.GLGenericRenderer;

/**
 * Steps b through R().c() each time h has gathered at least d of deltaTime. With i set, b bounces
 * between the ends by flipping j. Example with 3 entries: 0,1,2, then j flips and b is 2, then
 * 1,0, then j flips back and b is 0.
 */
public class CustomAnimation extends GLPlaneAnimationGraphicEngine {


    protected boolean animationFlag;

    public CustomAnimation(Context context, String scenarioFolder)
    {
        super(context, scenarioFolder);
        animationFlag = false;
    }

    @Override
    public State a(GLGenericRenderer Renderer, float deltaTime)
    {
        if(Z())
        {
            h += deltaTime;
            if(h >= d)
            {
                // h resets to 0 instead of keeping the time past d, so that leftover time is
                // dropped.
                h = 0.0F;
                c = b;
                if(i)
                {
                    b = b + (j ? -1 : 1);
                } else
                {
                    b = b + 1;
                }
                // When g is false, e drops only on passes where b lands on 0. Once e is 0 or less,
                // a State built from f is returned.
                if(b >= R().c().size() || b < 0)
                {
                    if(i)
                    {
                        j = !j;
                        b = j ? R().c().size() - 1 : 0;
                    } else
                    {
                        b = 0;
                    }
                    if(!g)
                    {
                        if(b == 0)
                        {
                            e = e - 1;
                        }
                        if(e <= 0)
                        {
                            k(false);
                            return new State(f.a, f.b, f.c, f.d);
                        }
                    }
                }
                b(P(), Renderer);
            }
        }
        return null;

    }
}
