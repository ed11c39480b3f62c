/*
 * A view that sizes itself to its drawable's intrinsic size, shrinks that size to fit the measure
 * specs while keeping the drawable's aspect ratio, and draws the drawable turned by a multiple of
 * 90 degrees through its image matrix. setRotation stores the angle and requests layout. onMeasure
 * then rebuilds the matrix: it centers the drawable on the origin, rotates it, moves it back by
 * half the rotated size, and scales it to the measured content size.
 */
package valrarix._engine30;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/** 
 * Resizes the ImageView based on its Drawable size as specified in resources and fixes the aspect
 * ratio to the drawable's ratio.
 */
public class RotatableFixedAspectImageView extends ImageView {
	
	/**
	 * Kept apart from the View's own rotation, so it only changes the image matrix; it holds only
	 * 0, 90, 180 or 270.
	 */
	protected float rotation = 0.0f;
	/**
	 * Rebuilt on each measure pass and passed to setImageMatrix, which takes effect because each
	 * constructor sets the MATRIX scale type.
	 */
	protected final Matrix matrix = new Matrix();
	
	public RotatableFixedAspectImageView(Context context) {
		super(context);
		setScaleType(ScaleType.MATRIX);
	}
	
	public RotatableFixedAspectImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ScaleType.MATRIX);
	}
	
	public RotatableFixedAspectImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setScaleType(ScaleType.MATRIX);
	}
	
	/** Set the rotation.  Only multiples of 90 degrees are supported. */ 
	@Override
	public void setRotation(float degrees) {
		// Any other angle is ignored, but layout is still requested.
		if (degrees == 0 || degrees == 90 || degrees == 180 || degrees == 270)
			rotation = degrees;
		requestLayout();
	}
	
	@Override
	public float getRotation() {
		return rotation;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		Drawable d = getDrawable();
		if (d == null) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);			
		}
		else {
			final int padLeft = getPaddingLeft();
			final int padRight = getPaddingRight();
	        final int padTop = getPaddingTop();
	        final int padBottom = getPaddingBottom();
	        
			matrix.reset();
			// Moves the drawable's center to the origin so the rotation turns it in place.
			matrix.postTranslate(-0.5f * d.getIntrinsicWidth(), -0.5f * d.getIntrinsicHeight());
			matrix.postRotate(rotation);
			
			// At 90 and 270 degrees the drawable lies sideways, so its intrinsic height is the
			// width to fit.
			if (rotation != 0.0f && rotation != 180f) {
				int origW = d.getIntrinsicHeight(); 
				int origH = d.getIntrinsicWidth();
				int w = getDefaultSize(origW, widthMeasureSpec);
		        int h = getDefaultSize(origH, heightMeasureSpec);
		        
		        {
			        int widthSize = origW - (padLeft + padRight);
			        int heightSize = origH - (padTop + padBottom);
			        // If it is too wide, the width is clamped and the height follows the rotated
			        // aspect. A 100x200 drawable at 90 degrees is 200 wide; with w 100 and no
			        // padding, widthSize becomes 100 and heightSize 0.5 + 100*100/200 = 50.
			        if (widthSize + padLeft + padRight > w) {
			        	widthSize = w - padLeft - padRight;
	        			heightSize = (int) (0.5f + ((float) widthSize * d.getIntrinsicWidth() / d.getIntrinsicHeight()));
			        }
			        
			        // Checked after the width clamp, so the result fits both limits.
			        if (heightSize + padTop + padBottom > h) {
			        	heightSize = h - padTop - padBottom;
	        			widthSize = (int) (0.5f + ((float) heightSize * d.getIntrinsicHeight() / d.getIntrinsicWidth()));
			        }
			        
			        // Moves the rotated image so its top-left corner sits at the origin before
			        // scaling.
			        matrix.postTranslate(0.5f * d.getIntrinsicHeight(), 0.5f * d.getIntrinsicWidth());
			        matrix.postScale(widthSize / (float) d.getIntrinsicHeight(), heightSize / (float) d.getIntrinsicWidth());
			        
			        setImageMatrix(matrix);
				    setMeasuredDimension(widthSize + padLeft + padRight, heightSize + padTop + padBottom);
		        }
				
			}
			else {				
				int origW = d.getIntrinsicWidth();
				int origH = d.getIntrinsicHeight();
				int w = getDefaultSize(origW, widthMeasureSpec);
				int h = getDefaultSize(origH, heightMeasureSpec);
				
		        int widthSize = origW - (padLeft + padRight);
		        int heightSize = origH - (padTop + padBottom);
		        // The same fit as the rotated case, using the drawable's own proportions.
		        if (widthSize + padLeft + padRight > w) {
		        	widthSize = w - padLeft - padRight;
        			heightSize = (int) (0.5f + ((float) widthSize * d.getIntrinsicHeight() / d.getIntrinsicWidth()));
		        }
		        
		        if (heightSize + padTop + padBottom > h) {
		        	heightSize = h - padTop - padBottom;
        			widthSize = (int) (0.5f + ((float) heightSize * d.getIntrinsicWidth() / d.getIntrinsicHeight()));
		        }
		        
		        matrix.postTranslate(0.5f * d.getIntrinsicWidth(), 0.5f * d.getIntrinsicHeight());
		        matrix.postScale(widthSize / (float) d.getIntrinsicWidth(), heightSize / (float) d.getIntrinsicHeight());
		        
		        setImageMatrix(matrix);
			    setMeasuredDimension(widthSize + padLeft + padRight, heightSize + padTop + padBottom);
			}
		}
	}
}
