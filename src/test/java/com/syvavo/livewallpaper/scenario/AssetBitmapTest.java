package com.syvavo.livewallpaper.scenario;

import static org.junit.Assert.*;

import android.content.Context;
import android.graphics.Bitmap;

import com.syvavo.livewallpaper.utils.TestAssets;

import java.io.ByteArrayOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AssetBitmapTest {
	@Test
	public void aTextureIsDecodedFromTheNodpiAssets() throws Exception {
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		Bitmap.createBitmap(8, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
		Context context = TestAssets.context("textures/nodpi/ball.png", png.toByteArray());
		Bitmap ball = new AssetBitmap("ball.png", context).loadBitmap(context);
		assertEquals(8, ball.getWidth());
		assertEquals(4, ball.getHeight());
	}
}
