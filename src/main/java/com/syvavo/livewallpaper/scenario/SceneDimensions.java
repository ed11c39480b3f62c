package com.syvavo.livewallpaper.scenario;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Maps screen pixels to scene units at a depth z in front of a camera at the origin that has a
 * vertical field of view fov. Without a depth, z is the one at which a scene unit is one pixel.
 * margin scales the visible extent (1 is the screen). A "Scaled" value is in density-independent
 * pixels.
 */
public class SceneDimensions implements Scene {
	public static final float DEFAULT_FOV = 60.0f;
	private final Context context;
	private final float fov;
	private final float z;
	private final float margin;
	private int widthPixels;
	private int heightPixels;
	private float density;
	private float sceneWidth;
	private float sceneHeight;

	public SceneDimensions(Context context) {
		this(context, DEFAULT_FOV, Float.NaN, 1.0f);
	}

	public SceneDimensions(Context context, float fov, float z, float margin) {
		this.context = context;
		this.fov = fov;
		this.z = z;
		this.margin = margin;
		updateDimensions();
	}

	/** Reads the screen size again, after a rotation for example. */
	public void updateDimensions() {
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		widthPixels = metrics.widthPixels;
		heightPixels = metrics.heightPixels;
		density = metrics.density;
		float tan = (float) Math.tan(Math.toRadians(fov / 2));
		float depth = Float.isNaN(z) ? heightPixels / (2 * tan) : Math.abs(z);
		sceneHeight = 2 * depth * tan * margin;
		sceneWidth = sceneHeight * widthPixels / heightPixels;
	}

	public float getSceneWidth() {
		return sceneWidth;
	}

	public float getSceneHeight() {
		return sceneHeight;
	}

	/** A vertical length in pixels, in scene units */
	public float toSceneHeight(float pixels) {
		return pixels * sceneHeight / heightPixels;
	}

	/** A horizontal length in pixels, in scene units */
	public float toSceneWidth(float pixels) {
		return pixels * sceneWidth / widthPixels;
	}

	public float toSceneHeightScaled(float dp) {
		return toSceneHeight(dp * density);
	}

	public float toSceneWidthScaled(float dp) {
		return toSceneWidth(dp * density);
	}

	/** A screen x in pixels (from the left), as a scene x (from the centre, right positive) */
	public float toSceneX(float x) {
		return toSceneWidth(x - widthPixels / 2.0f);
	}

	/** A screen y in pixels (from the top), as a scene y (from the centre, up positive) */
	public float toSceneY(float y) {
		return toSceneHeight(heightPixels / 2.0f - y);
	}
}
