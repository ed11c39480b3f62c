package valrarix._engine30;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * The crop frame of DialogImageEditor, drawn over the image view that shares its parent. The frame
 * keeps the editor's aspect ratio; at scale 1 it is the largest such frame that fits the shown
 * image. One finger moves it, two fingers scale it between the minimum scale and 1.
 */
public class CropOverlayView extends View {
	public Drawable frame;
	
	private View imageView;
	private float aspectRatio = 1.0f;
	private float minScale = 0.25f;
	private float scale = 1.0f;
	// Displacement of the frame's centre from the image's centre, in view pixels.
	private float moveX, moveY;
	private float lastX, lastY, lastSpan;
	
	public CropOverlayView(Context context, AttributeSet attrs) {
		super(context, attrs);
		frame = context.getResources().getDrawable(R.drawable.crop_frame);
	}
	
	public void setImageView(View v) {
		imageView = v;
	}
	
	public void setAspectRatio(float ratio) {
		aspectRatio = ratio;
		resetCropArea();
	}
	
	public void setMinScale(float s) {
		minScale = s;
	}
	
	/** Width of the shown image, in view pixels. */
	public int getCalculatedMaxWidth() {
		return imageView.getWidth() - imageView.getPaddingLeft() - imageView.getPaddingRight();
	}
	
	/** Height of the shown image, in view pixels. */
	public int getCalculatedMaxHeight() {
		return imageView.getHeight() - imageView.getPaddingTop() - imageView.getPaddingBottom();
	}
	
	public float getScale() {
		return scale;
	}
	
	/** Left edge of the frame, from the shown image's left edge. */
	public int getXOffset() {
		float room = getCalculatedMaxWidth() - getFrameWidth();
		return (int)Math.max(0, Math.min(room, room * 0.5f + moveX));
	}
	
	/** Top edge of the frame, from the shown image's top edge. */
	public int getYOffset() {
		float room = getCalculatedMaxHeight() - getFrameHeight();
		return (int)Math.max(0, Math.min(room, room * 0.5f + moveY));
	}
	
	/** Scale 1, centred on the image. */
	public void resetCropArea() {
		scale = 1.0f;
		moveX = 0;
		moveY = 0;
		invalidate();
	}
	
	private float getFrameWidth() {
		float w = getCalculatedMaxWidth(), h = getCalculatedMaxHeight();
		return scale * Math.min(w, h * aspectRatio);
	}
	
	private float getFrameHeight() {
		return getFrameWidth() / aspectRatio;
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// A wrap_content FrameLayout stretches a match_parent child only when it has two of them,
		// so this takes the height of the image, which the parent measures first, and no more.
		setMeasuredDimension(resolveSize(0, widthMeasureSpec), resolveSize(imageView == null ? 0 : imageView.getMeasuredHeight(), heightMeasureSpec));
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		if (imageView == null || frame == null)
			return;
		int left = imageView.getLeft() + imageView.getPaddingLeft() + getXOffset();
		int top = imageView.getTop() + imageView.getPaddingTop() + getYOffset();
		frame.setBounds(left, top, left + (int)getFrameWidth(), top + (int)getFrameHeight());
		frame.draw(canvas);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getActionMasked();
		float x = event.getX(), y = event.getY();
		float span = 0;
		if (event.getPointerCount() > 1) {
			x = (x + event.getX(1)) * 0.5f;
			y = (y + event.getY(1)) * 0.5f;
			span = (float)Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
		}
		if (action == MotionEvent.ACTION_MOVE) {
			if (span > 0 && lastSpan > 0)
				scale = Math.max(minScale, Math.min(1.0f, scale * span / lastSpan));
			// Movement beyond the image edges is dropped, so the frame follows at once on the way back.
			float roomX = (getCalculatedMaxWidth() - getFrameWidth()) * 0.5f;
			float roomY = (getCalculatedMaxHeight() - getFrameHeight()) * 0.5f;
			moveX = Math.max(-roomX, Math.min(roomX, moveX + x - lastX));
			moveY = Math.max(-roomY, Math.min(roomY, moveY + y - lastY));
			invalidate();
		}
		else if (action == MotionEvent.ACTION_POINTER_UP) {
			// The finger that stays leads from here on.
			int stays = event.getActionIndex() == 0 ? 1 : 0;
			x = event.getX(stays);
			y = event.getY(stays);
			span = 0;
		}
		lastX = x;
		lastY = y;
		lastSpan = span;
		return true;
	}
}
