package valrarix._engine30;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.preference.PreferenceScreen;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.ViewGroup;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class BaseWallpaperSettingsActivityTest {
	/** The smallest settings screen an app would write: one custom image preference. */
	public static class Settings extends BaseWallpaperSettingsActivity {
		PreferenceCustomImage image;
		String cached;
		@Override protected void onCreate(Bundle state) {
			super.onCreate(state);
			PreferenceScreen screen = getPreferenceManager().createPreferenceScreen(this);
			image = new PreferenceCustomImage(this);
			image.setKey("bg");
			screen.addPreference(image);
			setPreferenceScreen(screen);
		}
		@Override protected void onImageCached(String url) { cached = url; }
	}

	/** Stands for the gallery: every URI is the one picture, with its file path in DATA. */
	public static class Gallery extends ContentProvider {
		static File picture;
		@Override public boolean onCreate() { return true; }
		@Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor cursor = new MatrixCursor(projection);
			cursor.addRow(new Object[] {picture.getPath(), "picture.png"});
			return cursor;
		}
		@Override public ParcelFileDescriptor openFile(Uri uri, String mode) throws java.io.FileNotFoundException {
			return ParcelFileDescriptor.open(picture, ParcelFileDescriptor.MODE_READ_ONLY);
		}
		@Override public String getType(Uri uri) { return "image/png"; }
		@Override public Uri insert(Uri uri, ContentValues values) { return null; }
		@Override public int delete(Uri uri, String selection, String[] args) { return 0; }
		@Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
	}

	static final Uri PLAIN = Uri.parse("content://test.images/1");
	static final Uri GALLERY = Uri.parse("content://com.android.gallery3d.provider/1");
	Settings activity;

	@Before
	public void setUp() throws Exception {
		Robolectric.setupContentProvider(Gallery.class, "test.images");
		Robolectric.setupContentProvider(Gallery.class, "com.android.gallery3d.provider");
		activity = Robolectric.setupActivity(Settings.class);
		shadowOf(Looper.getMainLooper()).idle();
		// 200 x 100: red, with a blue right half
		Bitmap picture = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
		picture.eraseColor(Color.RED);
		for (int x = 100; x < 200; x++) for (int y = 0; y < 100; y++) picture.setPixel(x, y, Color.BLUE);
		Gallery.picture = new File(activity.getFilesDir(), "picked.png");
		try (FileOutputStream out = new FileOutputStream(Gallery.picture)) { picture.compress(Bitmap.CompressFormat.PNG, 100, out); }
	}

	static void await(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		assertTrue(done.getAsBoolean());
	}

	static int[] cachedSize(Activity activity, String name) throws Exception {
		try (DataInputStream in = new DataInputStream(activity.openFileInput(name + "_size"))) {
			return new int[] {in.readInt(), in.readInt()};
		}
	}

	private void pick(Runnable ask, Uri answer) {
		ask.run();
		ShadowActivity.IntentForResult asked = shadowOf(activity).getNextStartedActivityForResult();
		Intent inner = asked.intent.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_GET_CONTENT, inner.getAction());
		assertEquals("image/*", inner.getType());
		shadowOf(activity).receiveResult(asked.intent, Activity.RESULT_OK, new Intent().setData(answer));
	}

	@Test
	public void aPickedImageIsCachedOrCroppedAndPersisted() throws Exception {
		PreferenceCustomImage image = activity.image;
		pick(image::triggerClick, PLAIN);
		assertArrayEquals(new int[] {200, 100}, cachedSize(activity, "bg_cstalt"));
		assertEquals("bg_cstalt", image.getSharedPreferences().getString("bg", null));

		// with cropping on, the picture opens in the editor; turned a quarter and saved, it is cropped
		image.setAspectRatio(0.5f);
		pick(image::triggerClick, GALLERY);
		await(() -> image.editorDialog != null && image.editorDialog.isShowing());
		DialogImageEditor editor = image.editorDialog;
		editor.findViewById(R.id.image_editor_rotate_right).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		editor.findViewById(R.id.image_editor_save).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(image.editorDialog);
		assertArrayEquals(new int[] {100, 200}, cachedSize(activity, "bg"));
		assertFalse(activity.getFileStreamPath("bg_cstalt").exists());
		assertEquals("bg", image.getSharedPreferences().getString("bg", null));
	}

	@Test
	public void theScreensOwnPickCachesContentAndSurvivesAnUndecodableCrop() throws Exception {
		pick(() -> activity.pickImage("wall"), GALLERY);
		await(() -> "wall".equals(activity.cached));
		assertArrayEquals(new int[] {200, 100}, cachedSize(activity, "wall"));

		// this URI cannot be read as a URL, so the editor opens empty; closing it caches nothing
		activity.aspectRatio = 1f;
		pick(() -> activity.pickImage("empty"), PLAIN);
		await(() -> ShadowDialog.getLatestDialog() instanceof DialogImageEditor);
		DialogImageEditor editor = (DialogImageEditor) ShadowDialog.getLatestDialog();
		assertNull(editor.getBitmap());
		editor.findViewById(R.id.image_editor_cancel).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(editor.isShowing());
		assertFalse(activity.getFileStreamPath("empty").exists());
	}

	/** Saves the editor's crop: its size and the last shift of the drawing matrix, the crop's corner. */
	static String crop(DialogImageEditor editor) {
		editor.resultBitmap = null;
		editor.show();
		editor.findViewById(R.id.image_editor_save).performClick();
		Bitmap result = editor.getResultBitmap();
		String drawn = shadowOf(result).getDescription();
		return result.getWidth() + "x" + result.getHeight() + " " + drawn.substring(drawn.lastIndexOf("translate"));
	}

	static MotionEvent fingers(int action, float... xs) {
		MotionEvent.PointerProperties[] ids = new MotionEvent.PointerProperties[xs.length];
		MotionEvent.PointerCoords[] at = new MotionEvent.PointerCoords[xs.length];
		for (int i = 0; i < xs.length; i++) {
			ids[i] = new MotionEvent.PointerProperties();
			ids[i].id = i;
			at[i] = new MotionEvent.PointerCoords();
			at[i].x = xs[i];
			at[i].y = xs.length == 1 ? xs[0] / 2 : 50;
		}
		return MotionEvent.obtain(0, 0, action, xs.length, ids, at, 0, 0, 1, 1, 0, 0, 0, 0);
	}

	@Test
	public void theCropFollowsScaleRotationAndTheFrame() throws Exception {
		DialogImageEditor editor = new DialogImageEditor(activity);
		editor.setAspectRatio(1f);
		editor.setBitmap(Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888));
		editor.show();
		shadowOf(Looper.getMainLooper()).idle();
		CropOverlayView overlay = editor.overlayView;
		assertEquals(200, overlay.getCalculatedMaxWidth());
		assertEquals(100, overlay.getCalculatedMaxHeight());
		// the largest square, centred
		assertEquals("100x100 translate -50.0 -0.0]]", crop(editor));

		// pinched on the picture to half its size, then dragged past the bottom right corner
		ViewGroup picture = (ViewGroup) overlay.getParent();
		picture.dispatchTouchEvent(fingers(MotionEvent.ACTION_DOWN, 60));
		picture.dispatchTouchEvent(fingers(MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 60, 140));
		picture.dispatchTouchEvent(fingers(MotionEvent.ACTION_MOVE, 80, 120));
		assertEquals(0.5f, overlay.getScale(), 1e-6f);
		picture.dispatchTouchEvent(fingers(MotionEvent.ACTION_POINTER_UP | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 80, 120));
		picture.dispatchTouchEvent(fingers(MotionEvent.ACTION_MOVE, 600));
		assertEquals("50x50 translate -150.0 -50.0]]", crop(editor));

		// turned upright: the frame is whole and centred again, in the picture's turned pixels
		editor.show();
		editor.findViewById(R.id.image_editor_rotate_left).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(270, editor.flags);
		assertEquals(100, overlay.getCalculatedMaxWidth());
		assertEquals("100x100 translate -0.0 -50.0]]", crop(editor));
		editor.findViewById(R.id.image_editor_reset).performClick();
		assertEquals(0, editor.flags);
	}
}
