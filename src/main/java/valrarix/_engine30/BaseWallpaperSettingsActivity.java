package valrarix._engine30;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;

import java.util.ArrayList;

import unnamed.ImageCacheTask;
import unnamed.ImageEditorLauncher;
import unnamed.PicasaImageLoader;

/**
 * Settings screen base of a wallpaper. It hands request codes to its preferences (such as
 * PreferenceCustomImage) and passes activity results on to them, and it can pick an image itself
 * (pickImage), which is then cropped in DialogImageEditor or copied as it is into the texture cache.
 */
public class BaseWallpaperSettingsActivity extends PreferenceActivity {
	/** Request code of pickImage; the codes handed to preferences come after it. */
	private static final int PICK_IMAGE = 1;
	
	public Context context;
	public ProgressDialog progressDialog;
	
	/** Used by pickImage: the crop's aspect ratio (0 caches the image uncropped), its least scale and the editor's title. */
	protected float aspectRatio = 0.0f;
	protected float minScale = 0.25f;
	protected int editorTitleId = 0;
	
	private final ArrayList<PreferenceManager.OnActivityResultListener> resultListeners = new ArrayList<PreferenceManager.OnActivityResultListener>();
	private int lastRequestCode = PICK_IMAGE;
	private Uri imageUri;
	private String imageUrl;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppContext.init(this);
		context = this;
	}
	
	public int getRequestCode() {
		return ++lastRequestCode;
	}
	
	public void addActivityResultListener(PreferenceManager.OnActivityResultListener listener) {
		resultListeners.add(listener);
	}
	
	/** Lets the user pick an image to go into the texture cache under the name url. */
	public void pickImage(String url) {
		imageUrl = url;
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
		startActivityForResult(Intent.createChooser(intent, getString(R.string.dialog_image_editor_system_chooser_title)), PICK_IMAGE);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == PICK_IMAGE) {
			if (resultCode == RESULT_OK && data != null && data.getData() != null) {
				imageUri = data.getData();
				progressDialog = ProgressDialog.show(this, null, getString(R.string.loading_dialog_message), true, false);
				new Thread(new PicasaImageLoader(this, imageUrl)).start();
			}
			return;
		}
		for (PreferenceManager.OnActivityResultListener listener : resultListeners) {
			if (listener.onActivityResult(requestCode, resultCode, data))
				return;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/** Called on the UI thread once an image is in the texture cache under the name url. */
	protected void onImageCached(String url) {
	}
	
	public static Uri getImageUri(BaseWallpaperSettingsActivity a) {
		return a.imageUri;
	}
	
	public static float getAspectRatio(BaseWallpaperSettingsActivity a) {
		return a.aspectRatio;
	}
	
	public static float getMinScale(BaseWallpaperSettingsActivity a) {
		return a.minScale;
	}
	
	public static int getEditorTitleId(BaseWallpaperSettingsActivity a) {
		return a.editorTitleId;
	}
	
	/** Opens the crop editor on the UI thread. */
	public static void editImage(BaseWallpaperSettingsActivity a, String url, Bitmap bitmap) {
		a.runOnUiThread(new ImageEditorLauncher(a, bitmap, url));
	}
	
	/** Runs the task off the UI thread, then tells the activity on the UI thread. */
	public static void runCacheTask(final BaseWallpaperSettingsActivity a, final String url, final ImageCacheTask task) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				task.onLoaded();
				a.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						a.onImageCached(url);
					}
				});
			}
		}).start();
	}
}
