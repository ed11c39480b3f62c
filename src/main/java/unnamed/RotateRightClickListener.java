package unnamed;

import android.view.View;

import valrarix._engine30.DialogImageEditor;

/**
 * Rotates the image editor's bitmap displayed in the view
 * 90 degrees to the right and resets the overlay crop area.
 */
public final class RotateRightClickListener implements View.OnClickListener {
	private DialogImageEditor editor;
	
	public RotateRightClickListener(DialogImageEditor editor) {
		this.editor = editor;
	}
	
	@Override
	public final void onClick(View v) {
		editor.flags += 90;
		// The wrap keeps the angle in 0 to 270. For example, 270 + 90 = 360 becomes 0.
		if (editor.flags >= 360) {
			editor.flags -= 360;
		}
		
		editor.overlayView.resetCropArea();
		editor.imageView.setRotation(editor.flags);
	}
}
