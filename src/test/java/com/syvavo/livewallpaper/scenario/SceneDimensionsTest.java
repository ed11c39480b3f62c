package com.syvavo.livewallpaper.scenario;

import static org.junit.Assert.*;

import android.content.Context;
import android.util.DisplayMetrics;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SceneDimensionsTest {
	@Test
	public void pixelsMapToSceneUnitsAtTheirDepth() {
		Context context = RuntimeEnvironment.getApplication();
		DisplayMetrics screen = context.getResources().getDisplayMetrics();
		SceneDimensions pixels = new SceneDimensions(context);
		// without a depth a scene unit is a pixel
		assertEquals(screen.heightPixels, pixels.getSceneHeight(), 0.01);
		assertEquals(screen.widthPixels, pixels.getSceneWidth(), 0.01);
		assertEquals(0, pixels.toSceneX(screen.widthPixels / 2f), 0.01);
		assertEquals(screen.heightPixels / 2f, pixels.toSceneY(0), 0.01);
		assertEquals(10 * screen.density, pixels.toSceneHeightScaled(10), 0.01);
		// at half that depth the screen holds half as many units
		float depth = (float) (screen.heightPixels / (2 * Math.tan(Math.toRadians(30))));
		SceneDimensions near = new SceneDimensions(context, 60, depth / 2, 1);
		assertEquals(screen.heightPixels / 2f, near.getSceneHeight(), 0.01);
		assertEquals(50, near.toSceneWidth(100), 0.01);
	}
}
