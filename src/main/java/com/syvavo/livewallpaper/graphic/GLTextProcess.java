package com.syvavo.livewallpaper.graphic;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.Spannable;
import android.text.StaticLayout;
import android.text.TextPaint;

import com.syvavo.livewallpaper.utils.FileUtils;
import com.syvavo.livewallpaper.utils.SpanHelper;
import com.syvavo.livewallpaper.utils.TwitterUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

/**
 * Renders tweet and next-show text onto bitmaps and saves each one as a PNG in the "bitmap/"
 * subdirectory.
 */
public class GLTextProcess
{
	private String text				= null;
	/**
	 * Starts at 20, and each tweet draw sets it to that draw's centering margin.
	 */
	private float offsetX			= 20;
	
    private Typeface typeface;
    private int textSize;
    private int textColor;
    
    /**
     * These paints are shared fields, and fitTextSize leaves its last tried size on them.
     */
    private Paint headerPaint = new Paint(Paint.FAKE_BOLD_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
    private Paint bodyPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint seeMorePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint herePaint = new Paint(Paint.UNDERLINE_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);

	
    public GLTextProcess()
    {
        typeface = Typeface.DEFAULT;
        textSize = 20;
        textColor = Color.BLACK;
    }

    public GLTextProcess(int iTextSize, Typeface iTypeface, int iTextColor)
    {
        textSize = iTextSize;
        typeface = iTypeface;
        textColor = iTextColor;
    }
    
    public void setTypeface(Typeface iTypeface)
    {
        typeface = iTypeface;
    }

    public Typeface getTypeface()
    {
        return typeface;
    }

    public void setTextSize(int iTextSize)
    {
        textSize = iTextSize;
    }

    public int getTextSize()
    {
        return textSize;
    }

    public String getText()
    {
    	return text;
    }
    
    /**
     * Draws on a mutable copy, so the caller's bitmap is left unchanged. Only Errors such as
     * OutOfMemoryError are caught; exceptions like NullPointerException still propagate.
     */
    public void drawTweet(Context context, Bitmap bitmap, String name, String tweetText, String fileName, int linkTextColor)
	{
		try
		{
	        tweetText 					= tweetText.replaceAll("\\r\\n|\\r|\\n", " "); // Just in case we need to remove newlines
			String text 				= "@" + name + ": " + tweetText; 
			bitmap		 				= bitmap.copy(Bitmap.Config.ARGB_8888, true);
			Canvas canvas				= new Canvas(bitmap);
			float maxLineWidth			= 0;					// for storing the true maximum width of a multiline layout
		    ArrayList<SpanHelper> links 	= new ArrayList<SpanHelper>();
		    Spannable linkifiedText 	= TwitterUtils.linkify(text, links, linkTextColor);
		    
			
			//---------------------------------------------------- N O T E ----------------------------------------------------	
			//cannot instantiate StaticLayout with Spannable CharSequence with a paint as cast instance variable of type if that 
			//Paint is not a TextPaint. to overcome this anonymous class need to be instantiated with 'new TextPaint'
			
			// create TextPaint
	    	TextPaint textPaint		= new TextPaint();
	    	textPaint.setTextSize(textSize);
	    	textPaint.setAntiAlias(true);
	    	textPaint.setColor(textColor);
	    	textPaint.setTypeface(typeface);
	    	
	        
	        // create StaticLayout
	        StaticLayout layout = new StaticLayout(linkifiedText, textPaint, bitmap.getWidth() - 20, Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false); 		
			
	        // get actual multiline width
	        for (int q = 0; q < layout.getLineCount(); q++) 
	        {
	        	if (maxLineWidth < layout.getLineWidth(q)) 
	        	{
	        		maxLineWidth = layout.getLineWidth(q);
	            }
	        }
	        
	        // Integer division, for example a 101 px bitmap and a 40 px layout give 30. This is
	        // negative when the text is taller than the bitmap.
	        float pixelsTop 			= (bitmap.getHeight() - layout.getHeight()) / 2;
	        // Centers the widest line. A bitmap 400 wide with a widest line of 300 gives 50.
	        offsetX					= ((float)bitmap		.getWidth() - maxLineWidth	) / 2f;
	        Float fpixelsTop			= pixelsTop;
	        
	        // keep the text below the top edge
	        if (Math.signum(fpixelsTop) < 0) 
	        {
	        	// Overflowing text starts at the top edge and is cut at the bottom.
	        	fpixelsTop 				= 0f;
	        }
	        
			
			// Transparent
			Paint paint 			= new Paint();
			paint		   			.setStyle(Paint.Style.FILL);
		    paint		   			.setColor(Color.TRANSPARENT);
		    canvas			    	.drawPaint(paint);
		    canvas			   		.translate(offsetX, fpixelsTop);
			layout			   		.draw(canvas);
			
			ByteArrayOutputStream bitmapStream = new ByteArrayOutputStream();
			// PNG is lossless, so the quality argument 0 has no effect.
			bitmap.compress(Bitmap.CompressFormat.PNG, 0, bitmapStream);
			byte[] bitmapData = bitmapStream.toByteArray();
			FileUtils.saveStreamToSubdirectory(context, new ByteArrayInputStream(bitmapData), fileName, "bitmap/");
		}
		catch (java.lang.Error e)
		{
			e.printStackTrace();
		}
	}	
    
    /**
     * The title is "title - subtitle - show"; a missing part is drawn empty.
     */
    public void drawNextShow(Context context, Bitmap bitmap, String title, String fileName, int firstPartTextColor)
   	{
   		try
   		{
   			bitmap		 				= bitmap.copy(Bitmap.Config.ARGB_8888, true);
   			Canvas canvas				= new Canvas(bitmap);
   		    RectF rootContainer = new RectF();
	    	    
    		//parses the graphic specific data out of the title string
    	    parseTitle(title);
    		
    	    //generate the header text
    		String headerText = "NEXT SHOW " + showName.toUpperCase();
    		    	
    		// Shrinks the header from 30 until it fits the bitmap width; headerPaint keeps the
    		// fitted size.
    		float headerTxtWidth = fitTextSize(headerText, headerPaint, bitmap.getWidth(), 30f, 1);
    	    // Centering margin, for example width 480 and text 300 give 90.
    	    float headerMargin = ((bitmap.getWidth()/2f) - (headerTxtWidth/2f));
    	    float headerBottom = headerPaint.getFontSpacing() * 0.7f;

    		String bodyText =  String.format("%s - %s", this.title, subtitle);
    		float txtWidth = fitTextSize(bodyText, bodyPaint, bitmap.getWidth(), 30f, 2);
    		float txtMargin = ((bitmap.getWidth()/2f) - (txtWidth/2f));
    		float txtBottom = bodyPaint.getFontSpacing();
    	    
    		seeMorePaint.setTextSize(textSize);
    		herePaint.setTextSize(textSize);
    		float seeMoreDatesTextSize = seeMorePaint.measureText("See more dates ");
    		float hereTextSize = herePaint.measureText("here");
    		

    		float moreDatesTxtWidth = (hereTextSize + seeMoreDatesTextSize);
    	    
    		float moreLinksMargin = ((bitmap.getWidth()/2f) - (moreDatesTxtWidth/2f));
    	    float moreLinkBottom = seeMorePaint.getFontSpacing();
    	    
    	    //calculate the container size
    		float containerHeight =    		    		
    	    		headerBottom + 
    	    		txtBottom - 7f +
    	    		moreLinkBottom;
    	   			   			    		

    		canvas.translate(rootContainer.left, (bitmap.getHeight()/2f) - (containerHeight/2f));

    		headerPaint.setColor(firstPartTextColor);

    		canvas.drawText("NEXT SHOW ", headerMargin, headerBottom, headerPaint);

    		headerPaint.setColor(textColor);

    		float secondWordsWidth = headerPaint.measureText("NEXT SHOW ");

    		// Starts right after the measured width of "NEXT SHOW ", so both parts read as one
    		// line.
    		canvas.drawText(showName.toUpperCase(), secondWordsWidth + headerMargin, headerBottom, headerPaint);

    		bodyPaint.setColor(textColor);
    	    canvas.drawText(bodyText, txtMargin, txtBottom + headerBottom - 7f, bodyPaint);
    	    
    	    seeMorePaint.setColor(textColor);
    	    // The link row's baseline is the bottom of the block.
    	    canvas.drawText("See more dates ", moreLinksMargin, containerHeight, seeMorePaint);
    	    herePaint.setColor(textColor);
    	    // Starts after the measured "See more dates ", trailing space included.
    	    canvas.drawText("here", moreLinksMargin + seeMoreDatesTextSize, containerHeight, herePaint);
    	    
    	    ByteArrayOutputStream bitmapStream = new ByteArrayOutputStream();
   			bitmap.compress(Bitmap.CompressFormat.PNG, 0, bitmapStream);
   			byte[] bitmapData = bitmapStream.toByteArray();
   			FileUtils.saveStreamToSubdirectory(context, new ByteArrayInputStream(bitmapData), fileName, "bitmap/");
   		}
   		catch (java.lang.Error e)
   		{
   			e.printStackTrace();
   		}
   	}	
    
    /**
	 * Renders the tweet text into a new bitmap of the specified width and height and saves it as PNG.
	 * 
	 * 
	 * @param context
	 * @param width
	 * @param height
	 */
	public void createTweetBitmap(Context context, int width, int height, String name, String tweetText, String fileName, int linkTextColor)
	{
		try
		{
	        tweetText 					= tweetText.replaceAll("\\r\\n|\\r|\\n", " "); // Just in case we need to remove newlines
			String text 				= "@" + name + ": " + tweetText; 
			// Same layout as drawTweet, but on a new bitmap. The width and height must be
			// positive, or createBitmap throws IllegalArgumentException.
			Bitmap bitmap 		= Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			Canvas canvas				= new Canvas(bitmap);
			float maxLineWidth			= 0;					// for storing the true maximum width of a multiline layout
		    ArrayList<SpanHelper> links 	= new ArrayList<SpanHelper>();
		    Spannable linkifiedText 	= TwitterUtils.linkify(text, links, linkTextColor);
		    
			
			//---------------------------------------------------- N O T E ----------------------------------------------------	
			//cannot instantiate StaticLayout with Spannable CharSequence with a paint as cast instance variable of type if that 
			//Paint is not a TextPaint. to overcome this anonymous class need to be instantiated with 'new TextPaint'
			
			// create TextPaint
	    	TextPaint textPaint		= new TextPaint();
	    	textPaint.setTextSize(textSize);
	    	textPaint.setAntiAlias(true);
	    	textPaint.setColor(textColor);
	    	textPaint.setTypeface(typeface);
	    	
	        
	        // create StaticLayout
	        StaticLayout layout = new StaticLayout(linkifiedText, textPaint, width - 20, Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false); 		
			
	        // get actual multiline width
	        for (int q = 0; q < layout.getLineCount(); q++) 
	        {
	        	if (maxLineWidth < layout.getLineWidth(q)) 
	        	{
	        		maxLineWidth = layout.getLineWidth(q);
	            }
	        }
	        
	        // Integer division, negative when the text is taller than the bitmap and clamped
	        // below.
	        float pixelsTop 			= (bitmap.getHeight() - layout.getHeight()) / 2;
	        offsetX					= ((float)bitmap		.getWidth() - maxLineWidth	) / 2f;
	        Float fpixelsTop			= pixelsTop;
	        
	        // keep the text below the top edge
	        if (Math.signum(fpixelsTop) < 0) 
	        {
	        	fpixelsTop 				= 0f;
	        }
	        
			
			// Transparent
			Paint paint 			= new Paint();
			paint		   			.setStyle(Paint.Style.FILL);
		    paint		   			.setColor(Color.TRANSPARENT);
		    canvas			    	.drawPaint(paint);
		    canvas			   		.translate(offsetX, fpixelsTop);
			layout			   		.draw(canvas);

			ByteArrayOutputStream bitmapStream = new ByteArrayOutputStream();
			bitmap 					.compress(Bitmap.CompressFormat.PNG, 0, bitmapStream);
			
			byte[] bitmapData = bitmapStream.toByteArray();
			FileUtils.saveStreamToSubdirectory(context, new ByteArrayInputStream(bitmapData), fileName, "bitmap/");
		}
		catch (java.lang.Error e)
		{
			e.printStackTrace();
		}		
	}
	
	/**
	 * Shrinks the text size of the given paint until the text fits the given width
	 * 
	 * @param text
	 * @param paint
	 * @param targetWidth
	 * @param textSize
	 * @param maxLines
	 * 
	 * @return Measured text width at the final text size
	 */
	private float fitTextSize(String text, Paint paint, int targetWidth, float textSize, int maxLines)
	{
		// Runs at least once, and the size is decremented after it is applied. The paint therefore
		// holds the size that fit, for example 28 if 29 still measured too wide. Empty text stops
		// after one pass.
		float textWidth;
		
	    do 
	    {
	    	paint.setTextSize(textSize);
	    	textWidth = paint.measureText(text);
	    	textSize--;
	    } 
	    while (textWidth > targetWidth);
	    
	    return textWidth;
	}
	
	private String showName;
	private String title;
	private String subtitle;
	
	public void parseTitle(String inputTitle)
	{
		// Splits only on a spaced dash; a bare "-" stays inside a part. Parts after the third are
		// ignored, and a missing part is empty.
		String[] parsedStrings = inputTitle.split(" - ");
		title = parsedStrings[0].trim();
		subtitle = parsedStrings.length > 1 ? parsedStrings[1].trim() : "";
		showName = parsedStrings.length > 2 ? parsedStrings[2].trim() : "";
		
	}
}
