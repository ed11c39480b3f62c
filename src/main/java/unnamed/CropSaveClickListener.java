/*
 * On click, crops the editor's source bitmap into a new result bitmap and then dismisses the
 * editor; with no source bitmap it only dismisses. The result size is the scaled source fitted to
 * the aspect ratio, and a matrix rotates, re-centres and offsets the source when drawing it.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.view.View;

import valrarix._engine30.DialogImageEditor;

/**
 * Using the active image editor from this class, crops
 * the image via a canvas and dismisses the active dialog.
 */
public final class CropSaveClickListener implements View.OnClickListener {
	private DialogImageEditor editor;
	
	public CropSaveClickListener(DialogImageEditor editor) {
		this.editor = editor;
	}
	
	@Override
	public final void onClick(View v) {
		if (editor.bitmap != null) {
			final int desiredWidth = editor.overlayView.getCalculatedMaxWidth();
			final int desiredHeight = editor.overlayView.getCalculatedMaxHeight();
			final float desiredScale = editor.overlayView.getScale();
			final float currentRotation = editor.imageView.getRotation();
			final int xOffset = editor.overlayView.getXOffset();
			final int yOffset = editor.overlayView.getYOffset();
			
			int pictureWidth;
			int pictureHeight;
			final int pictureXOffset;
			final int pictureYOffset;
						
			// A quarter-turn rotation swaps the bitmap's width and height.
			if (currentRotation == 0.0f || currentRotation == 180.0f) {
				// Example: width 1000 at scale 0.5 with ratio 2.0 gives 500 by 250, since adding
				// 0.5 before the int cast rounds to the nearest pixel.
				pictureWidth = (int)(editor.bitmap.getWidth() * desiredScale + 0.5f);
				pictureHeight = (int)(pictureWidth / editor.aspectRatio + 0.5f);
				
				// When that height exceeds the scaled source height, height is clamped to it and
				// width is recomputed from the ratio.
				if (pictureHeight > (int)(editor.bitmap.getHeight() * desiredScale + 0.5f)) {
					pictureHeight = (int)(editor.bitmap.getHeight() * desiredScale + 0.5f);
					pictureWidth  = (int)(pictureHeight * editor.aspectRatio + 0.5f);
				}
				
				// If the view's width divided by the ratio exceeds its height, height bounds the
				// overlay, so offsets are scaled by source height over view height; otherwise by
				// source width over view width.
				if (((int)((desiredWidth / editor.aspectRatio) + 0.5f)) > desiredHeight) {
					pictureXOffset = (int)(((float)xOffset) * (((float)editor.bitmap.getHeight() / (float)desiredHeight)));
					pictureYOffset = (int)(((float)yOffset) * (((float)editor.bitmap.getHeight() / (float)desiredHeight)));
				} else {
					pictureXOffset = (int)(((float)xOffset) * (((float)editor.bitmap.getWidth() / (float)desiredWidth)));
					pictureYOffset = (int)(((float)editor.bitmap.getWidth() / (float)desiredWidth) * yOffset);
				}
			} else {
				pictureWidth = (int)((editor.bitmap.getHeight() * desiredScale) + 0.5f);
				pictureHeight = (int)(pictureWidth / editor.aspectRatio + 0.5f);
				
				if (pictureHeight > (int)(editor.bitmap.getWidth() * desiredScale + 0.5f)) {
					pictureHeight = (int)(editor.bitmap.getWidth() * desiredScale + 0.5f);
					pictureWidth = (int)(pictureHeight * editor.aspectRatio + 0.5f);
				}
				
				if (((int)((desiredWidth / editor.aspectRatio) + 0.5f)) > desiredHeight) {
					pictureXOffset = (int)(((float)xOffset) * (((float)editor.bitmap.getWidth() / (float)desiredHeight)));
					pictureYOffset = (int)(((float)yOffset) * (((float)editor.bitmap.getWidth() / (float)desiredHeight)));
				} else {
					pictureXOffset = (int)(((float)xOffset) * (((float)editor.bitmap.getHeight() / (float)desiredWidth)));
			 		pictureYOffset = (int)(((float)editor.bitmap.getHeight() / (float)desiredWidth) * yOffset);
				}
			}
			
			final Matrix canvasTransform = new Matrix();
			canvasTransform.reset();
			// Centres the source on the origin so the rotation turns it about its middle.
			canvasTransform.postTranslate(editor.bitmap.getWidth() * -0.5f, editor.bitmap.getHeight() * -0.5f);
			canvasTransform.postRotate(currentRotation);
			if (currentRotation == 0.0f || currentRotation == 180.0f) {
				canvasTransform.postTranslate(editor.bitmap.getWidth() * 0.5f, editor.bitmap.getHeight() * 0.5f);
			} else {
				// A quarter turn makes the image span height by width, so the halves are swapped
				// when moving it back.
				canvasTransform.postTranslate(editor.bitmap.getHeight() * 0.5f, editor.bitmap.getWidth() * 0.5f);
			}
			// Shifts by the mapped offset so the crop's top-left corner lands at the result's
			// origin.
			canvasTransform.postTranslate((-1.0f) * (float)pictureXOffset, (-1.0f) * (float)pictureYOffset);

			editor.resultBitmap = Bitmap.createBitmap(pictureWidth, pictureHeight, Bitmap.Config.ARGB_8888);
			// Copies the source density onto the result.
			editor.resultBitmap.setDensity(editor.bitmap.getDensity());
			final Canvas c = new Canvas(editor.resultBitmap);
			c.drawBitmap(editor.bitmap, canvasTransform, null);
		}
		editor.dismiss();
	}
}
