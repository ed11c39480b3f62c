/*
 * Turns the latest tweet from a configured feed into an image file and shows that image on a
 * plane. initialize reads the feed link, image size and text size; periodicUpdate starts one
 * TwitterFeed request when none is pending; update polls it and, when it completes with new text,
 * renderTweetText draws the text into the file named by TWEET_IMAGE_NAME. bindTexture reads that
 * file back as the plane's single texture. feedRequested, twitterFeed and tweetText carry the
 * state between these steps.
 */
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


import unnamed.TextureFilter;
import unnamed.TextureType;
import unnamed.WrapMode;

public class TwitterTextPlaneGraphicEngine extends GLPlaneGraphicEngine {
    protected String feedLink;
    protected int textWidth;
    protected int textHeight;
    protected String feedName;
    protected String tweetText;
    protected int textSize;
    private static final int TEXT_COLOR = 0xff4099ff;
    private static final String TWEET_IMAGE_NAME = "twitter.png";
    /**
     * Set by renderTweetText and cleared only by resetTextRendered, so a caller can poll
     * getTextRendered to learn that a new image was drawn since it last reset the flag.
     */
    protected Boolean textRendered;
    /**
     * True from the moment a request starts until update sees it complete; while it is true,
     * periodicUpdate starts no second request.
     */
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

    @Override
    public void initialize(GLGenericRenderer renderer)
    {
        super.initialize(renderer);
        feedLink = getConfig().optString("twitterFeedLink", "");
        // The setting twitter_search_base_url, when given, replaces the link's scheme and host.
        String base = getContext().getSharedPreferences("servers", Context.MODE_PRIVATE).getString("twitter_search_base_url", null);
        // The pattern is anchored at the start and stops before the first slash, so path and query
        // are kept, and a link with no leading scheme is left as it is. base is a replacement
        // string, so a $ or backslash in it is read as a group reference or escape.
        if (base != null) feedLink = feedLink.replaceFirst("^\\w+://[^/]+", base);
        feedName = getConfig().optString("twitterFeedName", "");
        // When the config omits these keys the image is 128 by 128 and the text size is 20.
        textWidth = getConfig().optInt("textImageWidth", 128);
        textHeight = getConfig().optInt("textImageHeight", 128);
        textSize = getConfig().optInt("textSize", 20);
    }

    @Override
    public void periodicUpdate()
    {
        if(!feedRequested){
            twitterFeed = new TwitterFeed(feedLink, getContext());
            feedRequested = true;
            System.out.println("CHECKING FOR NEW TWEET...");
        }
    }

    @Override
    public State update(GLGenericRenderer renderer, float dt){
        super.update(renderer,dt);

        // twitterFeed is not null here because periodicUpdate assigns it in the same step that
        // sets feedRequested.
        if(feedRequested && twitterFeed.isComplete()){
            System.out.println("TWEET DATA PULL COMPLETED.");
            if(twitterFeed.getResult("text") != null){
                // The comparison ignores case, so a tweet that differs from the last one only in
                // letter case is not drawn again.
                if(!tweetText.equalsIgnoreCase(twitterFeed.getResult("text"))){ //is new tweet
                    renderTweetText();
                    System.out.println("NEW TWEET, UPDATING DATA.");
                }
            }
            // Cleared even when the result has no text, so the next periodicUpdate starts a fresh
            // request.
            feedRequested = false;
        }
        return null;
    }


    protected void renderTweetText(){
        // tweetText is stored before drawing so the next completed request is compared against
        // this tweet.
        tweetText = twitterFeed.getResult("text");

        Typeface boldTf= Typeface.createFromAsset(getContext().getAssets(), "fonts/Roboto-Bold.ttf");
        GLTextProcess txtProcess = new GLTextProcess(textSize, boldTf,Color.WHITE);
        // The feed name and tweet text go into the file named TWEET_IMAGE_NAME, the same name
        // bindTexture loads; TEXT_COLOR is passed apart from the white base colour.
        txtProcess.createTweetBitmap(getContext(),textWidth, textHeight, feedName, tweetText, TWEET_IMAGE_NAME,TEXT_COLOR);

        textRendered = true;
        setNeedsReload(true);
    }

    /**
     * Releases the old texture when sharedTextures is false and its a() is not negative. It then
     * loads the rendered image and falls back to getBitmapSet().getBitmap(0) if that is null, so
     * textures holds exactly one texture afterwards.
     */
    @Override
    public void bindTexture(Context context, GLGenericRenderer renderer)
    {
        if (!this.sharedTextures)
        {
            if (!this.textures.isEmpty())
            {
                int i = 0;
                if (this.textures.get(i).a() >= 0)
                    renderer.getTextureManager().c(this.textures.get(i));
            }
        }
        // The path is built from the same name renderTweetText writes to, so the texture shows
        // whichever tweet image was last written.
        Bitmap bitmap = new ExternalBitmap(FileUtils.getBitmapFilePath(getContext(), TWEET_IMAGE_NAME)).loadBitmap(getContext());
        // The list is cleared whether or not the old texture was released above, so with
        // sharedTextures true the entry is dropped without being released.
        this.textures.clear();
        if (bitmap != null)
        {
            this.textures.add(renderer.getTextureManager().a(bitmap, TextureType.DIFFUSE, false, true, WrapMode.CLAMP, TextureFilter.LINEAR));
        }
        else
        {
            this.textures.add(renderer.getTextureManager().a(getBitmapSet().getBitmap(0).loadBitmap(getContext()), TextureType.DIFFUSE, false, true, WrapMode.CLAMP, TextureFilter.LINEAR));
        }
        this.textures.get(0).a(TextureFilter.LINEAR);
        this.textures.get(0).a(WrapMode.CLAMP);
        if (this.planeObject.G() == null)
            this.planeObject.a(getMaterial());
        this.planeObject.G().k();
        this.planeObject.G().o().clear();
        this.planeObject.G().a(this.textures.get(0));
        if (materialOptionEnabled)
            this.planeObject.G().b(true);
    }

    /**
     * Pairs with resetTextRendered: read the flag, act on the new image, then reset it.
     */
    public Boolean getTextRendered(){
        return textRendered;
    }
    public void resetTextRendered(){
        textRendered = false;
    }
}
