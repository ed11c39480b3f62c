package com.quaretec.messi.graphic;

import android.content.Context;

import com.syvavo.livewallpaper.graphic.GLPlaneAnimationGraphicEngine;
import com.syvavo.livewallpaper.interaction.State;
import com.syvavo.livewallpaper.scenario.GLGenericRenderer;

/**
 * Steps frameIndex through getBitmapSet().getBitmaps() each time elapsed has gathered at least
 * frameDuration of deltaTime. With pingPong set, frameIndex bounces between the ends by flipping
 * reversed. Example with 3 entries: 0,1,2, then reversed flips and frameIndex is 2, then 1,0, then
 * reversed flips back and frameIndex is 0.
 */
public class CustomAnimation extends GLPlaneAnimationGraphicEngine {


    protected boolean animationFlag;

    public CustomAnimation(Context context, String scenarioFolder)
    {
        super(context, scenarioFolder);
        animationFlag = false;
    }

    @Override
    public State update(GLGenericRenderer Renderer, float deltaTime)
    {
        if(isAnimating())
        {
            elapsed += deltaTime;
            if(elapsed >= frameDuration)
            {
                // elapsed resets to 0 instead of keeping the time past frameDuration, so that
                // leftover time is dropped.
                elapsed = 0.0F;
                previousFrameIndex = frameIndex;
                if(pingPong)
                {
                    frameIndex = frameIndex + (reversed ? -1 : 1);
                } else
                {
                    frameIndex = frameIndex + 1;
                }
                // When loopForever is false, loopsLeft drops only on passes where frameIndex lands
                // on 0. Once loopsLeft is 0 or less, a State built from endState is returned.
                if(frameIndex >= getBitmapSet().getBitmaps().size() || frameIndex < 0)
                {
                    if(pingPong)
                    {
                        reversed = !reversed;
                        frameIndex = reversed ? getBitmapSet().getBitmaps().size() - 1 : 0;
                    } else
                    {
                        frameIndex = 0;
                    }
                    if(!loopForever)
                    {
                        if(frameIndex == 0)
                        {
                            loopsLeft = loopsLeft - 1;
                        }
                        if(loopsLeft <= 0)
                        {
                            stop();
                            return new State(endState.state, endState.event, endState.nextState, endState.layer);
                        }
                    }
                }
                bindTexture(getContext(), Renderer);
            }
        }
        return null;

    }
}
