package com.syvavo.livewallpaper.graphic;

import static org.junit.Assert.*;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;

import com.syvavo.livewallpaper.utils.FileUtils;
import com.syvavo.livewallpaper.utils.SpanHelper;
import com.syvavo.livewallpaper.utils.TwitterUtils;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GLTextProcessTest {
	static Bitmap saved(Context context, String name) {
		return BitmapFactory.decodeFile(FileUtils.getBitmapFilePath(context, name));
	}

	@Test
	public void textIsDrawnToPicturesUnderBitmap() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		GLTextProcess text = new GLTextProcess(20, Typeface.DEFAULT, Color.WHITE);
		text.createTweetBitmap(context, 120, 40, "club", "Goal!\nSee http://club.example #win @fans", "tweet.png", Color.BLUE);
		Bitmap tweet = saved(context, "tweet.png");
		assertEquals(120, tweet.getWidth());
		assertEquals(40, tweet.getHeight());

		text.drawTweet(context, Bitmap.createBitmap(90, 30, Bitmap.Config.ARGB_8888), "club", "Hi www.club.example", "tweet2.png", Color.BLUE);
		assertEquals(90, saved(context, "tweet2.png").getWidth());

		new GLTextProcess(20, Typeface.DEFAULT, Color.WHITE).drawNextShow(context, Bitmap.createBitmap(200, 60, Bitmap.Config.ARGB_8888), "Friendly - Cup", "friendly.png", Color.RED);
		assertEquals(200, saved(context, "friendly.png").getWidth());
		text.drawNextShow(context, Bitmap.createBitmap(200, 60, Bitmap.Config.ARGB_8888), "Final - Barcelona v Madrid - Cup", "show.png", Color.RED);
		assertEquals(60, saved(context, "show.png").getHeight());
	}

	@Test
	public void quotedAndSecureLinksAreLinkedAndEntitiesDecodedOnce() {
		ArrayList<SpanHelper> links = new ArrayList<SpanHelper>();
		TwitterUtils.linkify("Tickets \"http://club.example\"! and https://club.example/shop", links, Color.BLUE);
		assertEquals(1, links.size());
		assertEquals("https://club.example/shop", links.get(0).text);
		assertEquals("&lt;", TwitterUtils.decodeHtmlEntities("&amp;lt;"));
	}
}
