package com.quaretec.messi.graphic;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;

import com.syvavo.livewallpaper.graphic.GLPlaneGraphicEngine;
import com.syvavo.livewallpaper.graphic.GLTextProcess;
import com.syvavo.livewallpaper.interaction.State;
import com.syvavo.livewallpaper.scenario.ExternalBitmap;
import com.syvavo.livewallpaper.scenario.GLGenericRenderer;
import com.syvavo.livewallpaper.utils.FileUtils;
import com.syvavo.livewallpaper.utils.TwitterFeed;

import rajawali.materials.TextureInfo;

import unnamed.TextureFilter;
import unnamed.TextureType;
import unnamed.WrapMode;

/**
 * Fetches a feed, renders its text into the file TWEET_IMAGE_NAME, and binds that file as this
 * plane's texture.
 */
public class TwitterTextPlaneGraphicEngine extends GLPlaneGraphicEngine {
    protected String feedLink;
    protected int textWidth;
    protected int textHeight;
    protected String feedName;
    protected String tweetText;
    protected int textSize;
    private static final int TEXT_COLOR = 0xff4099ff;
    private static final String TWEET_IMAGE_NAME = "twitter.png";
    protected Boolean textRendered;
    protected Boolean feedRequested;
    protected TwitterFeed twitterFeed;
    public TwitterTextPlaneGraphicEngine(Context context, String scenarioFolder)
    {
        super(context, scenarioFolder);
        textWidth = 0;
        textHeight = 0;
        textSize = 0;
        feedLink = "";
        feedName = "";
        tweetText = "";
        textRendered = false;
        feedRequested = false;
        twitterFeed= null;
    }

    /**
     * When keys are missing, the text image defaults to 128x128 and the text size to 20.
     */
    @Override
    public void a(GLGenericRenderer RenderContext)
    {
        super.a(RenderContext);
        feedLink = y().optString("twitterFeedLink", "");
        feedName = y().optString("twitterFeedName", "");
        textWidth = y().optInt("textImageWidth", 128);
        textHeight = y().optInt("textImageHeight", 128);
        textSize = y().optInt("textSize", 20);
    }

    /**
     * Only one fetch runs at a time. feedRequested stays true until the frame update sees the feed
     * complete.
     */
    @Override
    public void ad()
    {
        if(!feedRequested){
            twitterFeed = new TwitterFeed(feedLink, P());
            feedRequested = true;
            System.out.println("CHECKING FOR NEW TWEET...");
        }
    }

    @Override
    public State a(GLGenericRenderer arenderer, float dt){
        super.a(arenderer,dt);

        // feedRequested is checked first, so twitterFeed is never null here. A null text just ends
        // the request. Text is re-rendered only when it differs from the last one, ignoring case.
        if(feedRequested && twitterFeed.a()){
            System.out.println("TWEET DATA PULL COMPLETED.");
            if(twitterFeed.a("text") != null){
                if(!tweetText.equalsIgnoreCase(twitterFeed.a("text"))){ //is new tweet
                    renderTweetText();
                    System.out.println("NEW TWEET, UPDATING DATA.");
                }
            }
            feedRequested = false;
        }
        return null;
    }


    /**
     * tweetText is stored before rendering, so the next comparison treats this text as the current
     * one.
     */
    protected void renderTweetText(){
        tweetText = twitterFeed.a("text");

        Typeface boldTf= Typeface.createFromAsset(P().getAssets(), "fonts/Roboto-Bold.ttf");
        GLTextProcess txtProcess = new GLTextProcess(textSize, boldTf,Color.WHITE);
        txtProcess.a(P(),textWidth, textHeight, feedName, tweetText, TWEET_IMAGE_NAME,TEXT_COLOR);

        textRendered = true;
        k(true);
    }

    /**
     * Releases the old texture when F is false and its a() is not negative. It then loads the
     * rendered image and falls back to R().a(0) if that is null, so l holds exactly one texture
     * afterwards.
     */
    @Override
    public void b(Context paramContext, GLGenericRenderer paramGLGenericRenderer)
    {
        if (!this.F)
        {
            if (!this.l.isEmpty())
            {
                int i = 0;
                if (((TextureInfo)this.l.get(i)).a() >= 0)
                    paramGLGenericRenderer.r().c((TextureInfo)this.l.get(i));
            }
        }
        Bitmap localBitmap = new ExternalBitmap(FileUtils.q(P(), TWEET_IMAGE_NAME)).a(P());
        this.l.clear();
        if (localBitmap != null)
        {
            this.l.add(paramGLGenericRenderer.r().a(localBitmap, TextureType.DIFFUSE, false, true, WrapMode.CLAMP, TextureFilter.LINEAR));
        }
        else
        {
            this.l.add(paramGLGenericRenderer.r().a(R().a(0).a(P()), TextureType.DIFFUSE, false, true, WrapMode.CLAMP, TextureFilter.LINEAR));
        }
        ((TextureInfo)this.l.get(0)).a(TextureFilter.LINEAR);
        ((TextureInfo)this.l.get(0)).a(WrapMode.CLAMP);
        if (this.m.G() == null)
            this.m.a(N());
        this.m.G().k();
        // The list is cleared first so only the new texture is added.
        this.m.G().o().clear();
        this.m.G().a((TextureInfo)this.l.get(0));
        if (L)
            this.m.G().b(true);
    }

    /**
     * Stays true after a render until resetTextRendered is called.
     */
    public Boolean getTextRendered(){
        return textRendered;
    }
    public void resetTextRendered(){
        textRendered = false;
    }
}
