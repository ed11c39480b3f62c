package com.syvavo.livewallpaper.graphic;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;

import com.syvavo.livewallpaper.interaction.State;
import com.syvavo.livewallpaper.scenario.AbstractBitmap;
import com.syvavo.livewallpaper.scenario.GLGenericRenderer;
import com.syvavo.livewallpaper.scenario.GraphicEngine;

import rajawali.materials.SimpleMaterial;
import rajawali.materials.TextureInfo;
import rajawali.primitives.Plane;

/**
 * Plays a bitmap set frame by frame. drawFrame is the canvas path; setup and updateFrame are the
 * GL path.
 */
public class GLAnimation extends GraphicEngine {

	private static final String TAG = GLAnimation.class.getName();

	private AbstractBitmap bitmap = null;

	/** Current bitmap index being rendered */
	private int frameIndex = -1;

	private BitmapFactory.Options options = null;

	private Plane plane = null;

	private TextureInfo textureInfo = null;
	private SimpleMaterial material = null;

	/**
	 * 
	 * @param context
	 * @param tag
	 */
	public GLAnimation(Context context, String tag) {
		super(context, tag);
		bitmap = null;
		reset();
	}

	/**
	 * Reset animation to initial frame
	 */
	public void reset() {
		// The constructor calls this, so frameIndex starts at 0 and not at the field's -1.
		frameIndex = 0;
	}

	/**
	 * Returns whether or not there are more frames left on this animation
	 * 
	 * @return
	 */
	public boolean hasMoreFrames() {
		return frameIndex < getBitmapSet().getCount();
	}

	/**
	 * Draw a background if enabled
	 * 
	 * @param context
	 * @param canvas
	 */
	public void drawBackground(Context context, Canvas canvas, int width,
			int height) {
	}

	/**
	 * Draw the current visible frame
	 * 
	 * @param context
	 * @param canvas
	 */
	public void drawFrame(Context context, Canvas canvas, int width, int height) {
		// The previous bitmap is recycled before the next is loaded. After the last frame,
		// drawFallback runs instead; it is empty in this class.
		if (hasMoreFrames()) {
			if (bitmap != null) {
				bitmap.recycle();
			}
			bitmap = getBitmapSet().getBitmap(frameIndex);
			canvas.drawBitmap(bitmap.loadBitmap(context), null, new Rect(0, 0, width,
					height), null);
			// The canvas path does not wrap. Once frameIndex reaches the count, only drawFallback
			// runs until reset().
			frameIndex++;
		} else
			drawFallback(context, canvas, width, height);
	}

	/**
	 * Draw the fallback when no more frames
	 * 
	 * @param context
	 * @param canvas
	 */
	public void drawFallback(Context context, Canvas canvas, int width,
			int height) {

	}

	@Override
	public void setup(Context context, GLGenericRenderer renderer) {
		// Loads the first bitmap set if none has been loaded yet.
		if (getBitmapSet() == null)
			loadBitmapSet(0);

		// get the current frame/bitmap
		bitmap = getBitmapSet().getBitmap(frameIndex);

		material = new SimpleMaterial();
		textureInfo = renderer.getTextureManager().a(
				bitmap.loadBitmap(context));
		material.a(textureInfo);

		plane = new Plane(1f, 1f, 1, 1, 1);
		plane.i(90f);
		plane.d(0);
		plane.e(0);
		plane.a(material);

		addToScene(renderer, plane);
	}

	@Override
	public State updateFrame(Context context, GLGenericRenderer renderer, int width,
			int height, float offset) {
		// increase frame index or reset to zero
		frameIndex++;
		// The GL path wraps. With 5 bitmaps, index 4 advances to 5 and is reset to 0.
		if (frameIndex >= getBitmapSet().getBitmaps().size())
			frameIndex = 0;

		// get next frame, put it into the plane's texture and free the one it replaces; a set of
		// one bitmap keeps it loaded
		AbstractBitmap previous = bitmap;
		bitmap = getBitmapSet().getBitmap(frameIndex);
		renderer.getTextureManager().a(textureInfo, bitmap.loadBitmap(context));
		if (previous != bitmap) previous.recycle();

		return null;
	}
}
