package unnamed;

import android.view.View;

import valrarix._engine30.DialogImageEditor;

/**
 * Resets the rotation of the image editor's bitmap displayed
 * in the view to 0 degrees and resets the overlay crop area.
 */
public final class ResetRotationClickListener implements View.OnClickListener {
	private DialogImageEditor editor;
	
	public ResetRotationClickListener(DialogImageEditor editor) {
		this.editor = editor;
	}
	
	@Override
	public final void onClick(View v) {
		// This restores the unrotated view. The crop area is reset because the image bounds
		// change.
		editor.flags = 0;
		
		editor.overlayView.resetCropArea();
		editor.imageView.setRotation(editor.flags);
	}
}
