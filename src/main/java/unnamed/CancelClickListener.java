/*
 * On click, dismisses the image editor dialog without building a cropped result bitmap, unlike the
 * save listener.
 */
package unnamed;

import android.view.View;

import valrarix._engine30.DialogImageEditor;

/**
 * Cancels a dialog image editor when clicked.
 */
public final class CancelClickListener implements View.OnClickListener {
	private DialogImageEditor editor;
	
	public CancelClickListener(DialogImageEditor editor) {
		this.editor = editor;
	}
	
	@Override
	public final void onClick(View v) {
		editor.dismiss();
	}
}
