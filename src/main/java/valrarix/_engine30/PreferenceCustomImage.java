package valrarix._engine30;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import unnamed.ApplyBitmapTask;
import unnamed.FileImageProcessor;
import unnamed.ImageProcessor;
import unnamed.UriImageLoadTask;

/**
 * A preference that lets the user pick an image from the system gallery. The chosen image is
 * either cropped (when an aspect ratio is set) or processed automatically, and the resulting
 * image key is reported to its OnPreferenceChangeListener and persisted.
 */
public class PreferenceCustomImage extends Preference implements PreferenceManager.OnActivityResultListener,
                                                                 DialogInterface.OnDismissListener {
	/**
	 * The request code that was registered for this preference, so that we can detect the result
	 * of the system gallery activity this starts.
	 */
	protected int requestCode;
	
	/**
	 * The persisted image path for this preference.
	 */
	protected String imagePath;
	
	/**
	 * Resource ID associated with this image.
	 */
	public int resourceId;
	
	/**
	 * Whether cropping is enabled.
	 */
	public boolean cropEnabled;
	
	/**
	 * The aspect ratio required for this image. If greater than 0.0f, the chosen image is
	 * cropped; otherwise it is processed automatically.
	 */
	public float aspectRatio;
	
	/**
	 * The margin used when cropping.
	 */
	public float cropMargin;
	
	/**
	 * The crop frame to use (can be overridden by custom XML values or code).
	 */
	public Drawable cropFrame;
	
	/**
	 * Overlay color for the image.
	 */
	public int overlayColor;
	
	/**
	 * The title for the image editor dialog.
	 */
	public String dialogTitle;
	
	/**
	 * The chooser title for the system's gallery intent.
	 */
	protected String chooserTitle;
	
	/**
	 * Custom message that can appear when prompting the system's gallery intent.
	 */
	protected String toastMessage;
	
	/**
	 * A view used for displaying image change previews, optional.
	 */
	public View preview;
	
	/**
	 * The image editor dialog, the progress dialog we use as well, and the suffix appended to
	 * the key for the alternate image file.
	 */
	public DialogImageEditor editorDialog;
	public ProgressDialog progressDialog;
	/**
	 * Stored image files alternate between the key and the key plus this suffix, so each new pick
	 * gets a name different from the current one. For a key "bg" the path goes "bg_cstalt", then
	 * "bg", then "bg_cstalt" again.
	 */
	protected final static String SUFFIX = "_cstalt";
	
	public PreferenceCustomImage(Context context) {
		this(context, null);
	}
	
	/**
	 * Every field gets its value before the context check at the end. Any context that is not a
	 * BaseWallpaperSettingsActivity makes the constructor throw, and the casts in onClick,
	 * onAttachedToActivity and applyBitmap depend on that.
	 */
	public PreferenceCustomImage(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		Resources res = context.getResources();
		String pkgName = context.getPackageName();
		
		// Initialize crop-related settings and other textual items...
		requestCode = 0;
		imagePath = "";
		resourceId = 0;
		cropEnabled = false;
		aspectRatio = 0.0f;
		// Default margin is a quarter, 0.25. The XML read at index 1 falls back to the same
		// number.
		cropMargin = 1.0f / 4.0f;
		cropFrame = null;
		dialogTitle = "";
		chooserTitle = "";
		toastMessage = "";
		
		overlayColor = 0x00000000;
		
		editorDialog = null;
		progressDialog = null;
		
		preview = null;
		
		// Get custom values from the XML...
		if (attrs != null) {
			// The indices below are positions in the preferenceCustomImage styleable: 0 aspect
			// ratio, 1 crop margin, 2 dialog title, 3 resource ID, 4 crop enabled, 5 chooser
			// title, 6 toast message, 7 crop frame. Reordering the attributes changes which value
			// each read gets.
			TypedArray arr = context.obtainStyledAttributes(attrs, R.styleable.preferenceCustomImage, 0, 0);
			
			aspectRatio = arr.getFloat(0, 0.0f);
			cropMargin = arr.getFloat(1, 1.0f / 4.0f);
			
			cropFrame = arr.getDrawable(7);
			if (cropFrame == null)
				cropFrame = res.getDrawable(res.getIdentifier("crop_frame", "drawable", pkgName));
			
			resourceId = arr.getResourceId(3, 0);
			cropEnabled = arr.getBoolean(4, false);
			
			dialogTitle = arr.getString(2);
			if (TextUtils.isEmpty(dialogTitle))
				dialogTitle = res.getString(res.getIdentifier("dialog_image_editor_title", "string", pkgName));
			
			chooserTitle = arr.getString(5);
			if (TextUtils.isEmpty(chooserTitle))
				chooserTitle = res.getString(res.getIdentifier("dialog_image_editor_system_chooser_title", "string", pkgName));
			
			// No fallback here. An unset message leaves toastMessage null, which onClick treats
			// like an empty string, so no toast is shown.
			toastMessage = arr.getString(6);
			
			// Recycle only after the last read, since the array may not be used afterwards.
			arr.recycle();
		}
		else {
			// Just set up the defaults, which can be changed via code later on...
			cropFrame = res.getDrawable(res.getIdentifier("crop_frame", "drawable", pkgName));
			
			dialogTitle = res.getString(res.getIdentifier("dialog_image_editor_title", "string", pkgName));
			chooserTitle = res.getString(res.getIdentifier("dialog_image_editor_system_chooser_title", "string", pkgName));
		}
		
		// This custom preference requires the custom activity to work.
		if (!(context instanceof BaseWallpaperSettingsActivity))
			throw new RuntimeException("PreferenceCustomImage can only be used with " +
					"BaseWallpaperSettingsActivity!");
	}
	
	/**
	 * Method called to programmatically set the image path of this preference.
	 * @param pth  The new path to set in this class.
	 */
	public void setImagePath(String pth) {
		imagePath = pth;
	}
	
	/**
	 * For getting the image path tied to this preference.
	 * @return  The image path, as a string, set for this preference.
	 */
	public String getImagePath() {
		return imagePath;
	}
	
	/**
	 * Method called to programmatically set our aspect ratio of this preference.
	 * @param ratio  Our new aspect ratio value to set.
	 */
	public void setAspectRatio(float ratio) {
		aspectRatio = ratio;
	}
	
	/**
	 * For getting our currently set aspect ratio.
	 * @return  The aspect ratio set for this preference.
	 */
	public float getAspectRatio() {
		return aspectRatio;
	}
	
	/**
	 * For setting the crop margin.
	 * @param margin  The new margin value to set.
	 */
	public void setCropMargin(float margin) {
		cropMargin = margin;
	}
	
	/**
	 * For getting the current crop margin, as set for this preference.
	 * @return  The current crop margin.
	 */
	public float getCropMargin() {
		return cropMargin;
	}
	
	/**
	 * Method called to set our custom crop frame.
	 * @param dr  Our new drawable that is to function as the crop frame overlay.
	 */
	public void setCropFrame(Drawable dr) {
		cropFrame = dr;
	}
	
	/**
	 * Alternate version of the setCropFrame method giving it a drawable ID instead of a Drawable
	 * object.
	 * @param res  The integer resource ID to the drawable to use for setting our cropping frame.
	 */
	public void setCropFrameRes(int res) {
		setCropFrame(getContext().getResources().getDrawable(res));
	}
	
	/**
	 * To get the crop frame currently used by this preference.
	 * @return  The currently selected crop frame for this preference.
	 */
	public Drawable getCropFrame() {
		return cropFrame;
	}
	
	/**
	 * Sets the resource ID associated with this image.
	 * @param i  Our new resource ID.
	 */
	public void setResourceId(int i) {
		resourceId = i;
	}
	
	/**
	 * Gets the resource ID associated with this image.
	 * @return  The current resource ID.
	 */
	public int getResourceId() {
		return resourceId;
	}
	
	/**
	 * For setting whether cropping is enabled or not.
	 * @param e  Is cropping enabled?
	 */
	public void setCropEnabled(boolean e) {
		cropEnabled = e;
	}
	
	/**
	 * Is cropping currently enabled?
	 * @return  Is crop editing enabled?
	 */
	public boolean isCropEnabled() {
		return cropEnabled;
	}
	
	/**
	 * Call this to set a preview view for this class (optional).
	 * @param v  The view to use for visually conveying changes to images for this preference.
	 */
	public void setPreview(View v) {
		preview = v;
	}
	
	/**
	 * For setting the color to use as an overlay for the image.
	 * @param c  The color to use as an overlay.
	 */
	public void setOverlayColor(int c) {
		overlayColor = c;
	}
	
	/**
	 * Used for setting a custom dialog title to use for the image editor dialog.
	 * @param title  The string to use for the title of the image editor dialog box.
	 */
	public void setDialogTitle(String title) {
		dialogTitle = title;
	}
	
	/**
	 * Same as the above method, except that you can pass it the resource ID to a string.
	 * @param i  The string resource ID for the dialog title.
	 */
	public void setDialogTitleRes(int i) {
		setDialogTitle(getContext().getResources().getString(i));
	}
	
	/**
	 * For getting the current dialog title used for the image editor dialog.
	 * @return  The current dialog title string used.
	 */
	public String getDialogTitle() {
		return dialogTitle;
	}
	
	/**
	 * For setting the custom chooser text for this preference, if any.
	 * @param title  The text for the system chooser title to use for this preference.
	 */
	public void setChooserTitle(String title) {
		chooserTitle = title;
	}
	
	/**
	 * An alternate method to set the chooser title through a resource ID.
	 * @param i  The string resource ID for the Android system chooser title.
	 */
	public void setChooserTitleRes(int i) {
		setChooserTitle(getContext().getResources().getString(i));
	}
	
	/**
	 * To get the current chooser text for this preference.
	 * @return  The current chooser text used for this preference.
	 */
	public String getChooserTitle() {
		return chooserTitle;
	}
	
	/**
	 * To set the custom text message to show when the gallery option is prompted for.
	 * @param txt  The message to display when choosing an image.
	 */
	public void setToastMessage(String txt) {
		toastMessage = txt;
	}
	
	/**
	 * The same as above, but using a string resource ID instead.
	 * @param i  The string resource ID for the toast message.
	 */
	public void setToastMessageRes(int i) {
		setToastMessage(getContext().getResources().getString(i));
	}
	
	/**
	 * For getting the toast message string set or loaded from XML for this preference.
	 * @return  The toast message that is set for this preference.
	 */
	public String getToastMessage() {
		return toastMessage;
	}
	
	/**
	 * For triggering this preference from elsewhere, as if it had been clicked.
	 */
	public void triggerClick() {
		onClick();
	}
	
	// ---- Interface Overrides -------------------------------------------------------------
	
	@Override
	public boolean onActivityResult(int reqCode, int resultCode, Intent data) {
		boolean result = false;
		
		// Both the request code and RESULT_OK must match. A cancelled pick or another request
		// returns false and leaves the result to other listeners.
		if (reqCode == requestCode && resultCode == Activity.RESULT_OK) {
			handleResult(data);
			result = true;
		}
		
		return result;
	}
	
	@Override
	public void onDismiss(DialogInterface dialog) {
		// Clear the field only for the current dialog, so the dismissal of a replaced dialog
		// cannot drop the reference to its successor.
		if (dialog == progressDialog)
			progressDialog = null;
	}
	
	// ---- Overridden Methods --------------------------------------------------------------
	
	@Override
	protected Object onGetDefaultValue(TypedArray arr, int index) {
		Object result = null;
		
		// Without an XML default, the key itself becomes the default image path.
		String value = arr.getString(index);
		if (value != null)
			result = value;
		else
			result = getKey();
		
		return result;
	}
	
	@Override
	protected void onSetInitialValue(boolean restoreValue, Object defValue) {
		String imgPath = getImagePath();
		
		if (restoreValue)
			imgPath = getPersistedString(imgPath);
		else {
			imgPath = (String)defValue;
			persistString(imgPath);
		}
		
		setImagePath(imgPath);
	}
	
	@Override
	protected void onClick() {
		// While an editor dialog exists, clicks are ignored and no second gallery request starts.
		if (editorDialog == null) {
			// Only do this if an image editor dialog isn't already being edited...
			BaseWallpaperSettingsActivity activity = (BaseWallpaperSettingsActivity)getContext();
			
			// Prompt the device's gallery activity to let the user choose an image; the result
			// comes back through onActivityResult.
			Intent intent = new Intent();
			intent.setType("image/*");
			intent.setAction(Intent.ACTION_GET_CONTENT);
			activity.startActivityForResult(Intent.createChooser(intent, chooserTitle),
					requestCode);
			
			// Should we display this custom message prompting the user about the gallery?
			if (!TextUtils.isEmpty(toastMessage)) {
				Toast msg = Toast.makeText(activity, toastMessage, Toast.LENGTH_LONG);
				// Centred, with half the toast's default horizontal offset and 200 pixels down.
				msg.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL,
						msg.getXOffset() / 2, 200);
				msg.show();
			}
		}
	}
	
	@Override
	protected void onAttachedToActivity() {
		super.onAttachedToActivity();
		
		// Obtain our request code and register for activity results.
		BaseWallpaperSettingsActivity activity = (BaseWallpaperSettingsActivity)getContext();
		// Each preference takes its own code from the activity, and onActivityResult compares
		// against it. Before attachment the code is 0.
		requestCode = activity.getRequestCode();
		activity.addActivityResultListener(this);
	}
	
	/**
	 * Routes a gallery result either to a background URI load or to direct file processing. Any
	 * exception along the way is logged and not rethrown.
	 */
	protected void handleResult(Intent data) {
		Context context = getContext();
		Resources res = context.getResources();
		String pkgName = context.getPackageName();
		
		try {
			// Find out whether the result is a file path or a content URI.
			boolean bUsingHonCom = false;
			String path = "";
			Uri uri = data.getData();
			String[] filePathColumn = { MediaStore.Images.Media.DATA,
										MediaStore.Images.Media.DISPLAY_NAME };
			Cursor cursor = context.getContentResolver().query(uri, filePathColumn, null, null,
					null);
			if (cursor != null) {
				try {
				int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
				cursor.moveToFirst();
				
				// Register the image path that is to be used...
				int columnIndex2 = -1;
				String uriHost = uri.getHost();
				// Results from gallery3d content hosts keep path empty and take the URI route. Any
				// other provider must supply a file path in the DATA column.
				if (TextUtils.equals(uri.getScheme(), "content") &&
					uriHost.contains("gallery3d") && uriHost.contains("android")) {
					columnIndex2 = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DISPLAY_NAME);
					bUsingHonCom = columnIndex2 != -1;
				}
				else
				path = cursor.getString(columnIndex);
				
				} finally {
					cursor.close();
				}
			}
			else {
				// Without a cursor, any non-empty URI is loaded through the URI route.
				bUsingHonCom = uri != null && uri.toString().length() > 0;
			}
			
			// Nothing is applied when neither a path nor a URI was obtained.
			if (!TextUtils.isEmpty(path) || bUsingHonCom) {
				// Pick the file name to store the image under, alternating between the key
				// and the key with the suffix.
				String imgPath;
				// The check uses contains, so any current path holding the suffix, not only the
				// key plus suffix, switches back to the plain key.
				if (!getImagePath().contains(SUFFIX)) imgPath = getKey() + SUFFIX;
				else imgPath = getKey();
				final String imgFile = imgPath;
				
				// A content URI rather than a file system path?
				if (bUsingHonCom) {
					// Show a progress dialog while the URI is loaded in a background thread.
					if (progressDialog != null)
						progressDialog.dismiss();
					// Only one progress dialog is kept; a leftover one is dismissed above before
					// the field is replaced.
					progressDialog = new ProgressDialog(context);
					progressDialog.setOnDismissListener(this);
					// Not cancelable, so the user cannot close it while the background load runs.
					progressDialog.setCancelable(false);
					progressDialog.setMessage(res.getString(
							res.getIdentifier("loading_dialog_message", "string", pkgName)));
					progressDialog.setProgress(0);
					progressDialog.show();
					
					// The URI load runs on its own thread rather than the UI thread.
					new Thread(new UriImageLoadTask(this, uri, context, imgFile)).start();
				}
				else {
					if (aspectRatio > 0.0f) {
						// Load the chosen image so it can be cropped to the required aspect ratio.
						Bitmap original = null;
						try {
							// A failed load leaves original null, and applyBitmap then does
							// nothing, so the stored image and files stay as they were.
							original = TextureManager.loadScaledBitmap(path);
						}
						catch (Exception e) {
							// Loading failed; a null bitmap is ignored below.
						}
						
						// Apply an image based on that.
						applyBitmap(imgFile, original);
					}
					else {
						// Image should be automatically sized.
						applyImage(imgFile, new FileImageProcessor(this, context, path, imgFile));
					}
				}
			}
		}
		catch (Exception e) {
			// Not a proper image...
			SysLog.error("ERROR: Problem getting image result!");
			e.printStackTrace();
		}
	}
	
	/**
	 * Used for applying a new image file to the given preference.
	 * @param img  The preference to apply the image to.
	 * @param file  The file name of the new image.
	 * @param processor  The processor to run before the file is applied, or null.
	 */
	public static void applyImage(PreferenceCustomImage img, String file, ImageProcessor processor) {
		// Static access to the private applyImage for code that holds only a preference reference.
		img.applyImage(file, processor);
	}
	
	/**
	 * Deletes the new file name first, then runs the processor, so the processor's output
	 * is written after the deletion rather than removed by it. The other file name is deleted
	 * only once the change listener accepts the new file.
	 */
	private void applyImage(String file, ImageProcessor processor) {
		// Remove any leftover file under the new name for this preference.
		Context context = getContext();
		context.deleteFile(file);
		
		// Apply the image processor's results.
		if (processor != null)
			processor.process();
		
		if (callChangeListener(file)) {
			// Okay, set and persist the file as our new choice here.
			setImagePath(file);
			// With persistence off, only the in-memory path is updated.
			if (shouldPersist())
				persistString(file);
			context.deleteFile(file.equals(getKey()) ? getKey() + SUFFIX : getKey());
		}
	}
	
	/**
	 * Used for applying a new bitmap that is thought to be loaded prior to calling this method.
	 * If the bitmap is null, it's ignored.
	 * @param img  The preference to apply the bitmap to.
	 * @param file  The file name of the image to associate this bitmap with.
	 * @param bMap  The bitmap to associate with the file name.
	 */
	public static void applyBitmap(PreferenceCustomImage img, String file, Bitmap bMap) {
		img.applyBitmap(file, bMap);
	}
	
	private void applyBitmap(String file, Bitmap bMap) {
		// Nothing to apply if the bitmap is null...
		if (bMap != null) {
			// Hand the bitmap over to the UI thread.
			Activity activity = (Activity)getContext();
			// runOnUiThread runs the task at once when already on the UI thread and posts it
			// otherwise. The cast holds because the constructor accepts only an activity context.
			activity.runOnUiThread(new ApplyBitmapTask(this, activity, bMap, file));
		}
	}
}
