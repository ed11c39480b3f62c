package valrarix._engine30;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;

import unnamed.CancelClickListener;
import unnamed.CropSaveClickListener;
import unnamed.HelpClickListener;
import unnamed.ResetRotationClickListener;
import unnamed.RotateLeftClickListener;
import unnamed.RotateRightClickListener;

/**
 * Shows a bitmap under a crop frame of a fixed aspect ratio. The user turns it in quarter turns,
 * moves and scales the frame, and saves: the cropped picture is then the result bitmap. Closing
 * any other way leaves the result null.
 */
public class DialogImageEditor extends Dialog {
	public Bitmap bitmap;
	public Bitmap resultBitmap;
	public float aspectRatio = 1.0f;
	/** Rotation of the picture in degrees: 0, 90, 180 or 270. */
	public int flags;
	public CropOverlayView overlayView;
	public RotatableFixedAspectImageView imageView;
	
	public DialogImageEditor(Context context) {
		super(context);
		setContentView(R.layout.dialog_image_editor);
		imageView = (RotatableFixedAspectImageView)findViewById(R.id.image_editor_image);
		overlayView = (CropOverlayView)findViewById(R.id.image_editor_overlay);
		overlayView.setImageView(imageView);
		
		findViewById(R.id.image_editor_save).setOnClickListener(new CropSaveClickListener(this));
		findViewById(R.id.image_editor_cancel).setOnClickListener(new CancelClickListener(this));
		findViewById(R.id.image_editor_help).setOnClickListener(new HelpClickListener(this, context,
				context.getResources(), context.getPackageName()));
		findViewById(R.id.image_editor_rotate_left).setOnClickListener(new RotateLeftClickListener(this));
		findViewById(R.id.image_editor_rotate_right).setOnClickListener(new RotateRightClickListener(this));
		findViewById(R.id.image_editor_reset).setOnClickListener(new ResetRotationClickListener(this));
	}
	
	public void setAspectRatio(float ratio) {
		aspectRatio = ratio;
		overlayView.setAspectRatio(ratio);
	}
	
	public void setMinScale(float scale) {
		overlayView.setMinScale(scale);
	}
	
	public void setBitmap(Bitmap b) {
		bitmap = b;
		imageView.setImageBitmap(b);
		overlayView.resetCropArea();
	}
	
	public Bitmap getBitmap() {
		return bitmap;
	}
	
	public Bitmap getResultBitmap() {
		return resultBitmap;
	}
}
