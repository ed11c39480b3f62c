package valrarix._syvavo.market;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Looper;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.InlineExecutorService;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import stubserver.RingtoneOrderServer;
import syvavo.messi.R;
import valrarix._syvavo.Utility;

/**
 * The ringtone picker as Android starts it on a phone, with the order server up: its sections,
 * the dialogs of their rows, and the order, which fails while unpaid and installs once paid.
 */
@RunWith(RobolectricTestRunner.class)
public class RingtonePickerActivityTest {
	RingtoneOrderServer orders;
	RingtonePickerActivity picker;

	/** The phone's media store, which knows the type of every sound listed in it. */
	public static class MediaStoreProvider extends ContentProvider {
		public boolean onCreate() { return true; }
		public Cursor query(Uri uri, String[] columns, String selection, String[] args, String order) { return null; }
		public String getType(Uri uri) { return "audio/mpeg"; }
		public Uri insert(Uri uri, ContentValues values) { return ContentUris.withAppendedId(uri, 1); }
		public int delete(Uri uri, String selection, String[] args) { return 0; }
		public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
	}

	@Before
	public void startPicker() {
		orders = new RingtoneOrderServer();
		orders.start().pointAt(RuntimeEnvironment.getApplication(), "ringtone_order_url", RingtoneOrderServer.PATH);
		Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
		ShadowPausedAsyncTask.overrideExecutor(new InlineExecutorService());
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_TELEPHONY, true);
		picker = Robolectric.buildActivity(Store.RingtonePicker.class).setup().get();
	}

	@After
	public void stopServer() {
		orders.stop();
	}

	/** Taps the row and answers the dialog that it opens with the button; returns the dialog's title. */
	String answer(int row, int button) {
		TeamPickerActivityTest.tap(picker, row);
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		dialog.getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf(dialog).getTitle().toString();
	}

	@Test
	public void anUnpaidOrderFailsWithItsCodeAndAPaidOneInstallsTheRingtoneToSet() {
		assertEquals("|Not installed argentina|Not owned barcelona", TeamPickerActivityTest.rows(picker));
		assertEquals("Install ringtone", answer(1, DialogInterface.BUTTON_POSITIVE));
		assertTrue(ShadowLog.getLogsForTag("valrarix._syvavo").toString().contains("Error: 4"));
		assertEquals("", picker.preferences.getOwnedItems());
		assertEquals("|Not installed argentina|Not owned barcelona", TeamPickerActivityTest.rows(picker));

		orders.setPaid(picker.preferences.getUdid(), 1001);
		answer(1, DialogInterface.BUTTON_POSITIVE);
		assertEquals("NHL - Argentina is your ringtone.", ShadowToast.getTextOfLatestToast());
		assertTrue(new File(Utility.getRingtonesDirectory(), "NHL - Argentina.mp3").exists());
		assertEquals("|argentina|", picker.preferences.getOwnedItems());
		assertEquals("|argentina|", picker.preferences.getInstalledRingtones());
		assertEquals("", picker.preferences.getInstallingRingtones());
		assertEquals("|Installed argentina|Not owned barcelona", TeamPickerActivityTest.rows(picker));

		assertEquals("Set ringtone", answer(1, DialogInterface.BUTTON_POSITIVE));
		assertEquals("content://media/external/audio/media/1", RingtoneManager.getActualDefaultRingtoneUri(picker, RingtoneManager.TYPE_RINGTONE).toString());
		ShadowToast.reset();
		assertEquals("Set ringtone", answer(1, DialogInterface.BUTTON_NEUTRAL));
		assertTrue(ShadowToast.showedToast("Installing NHL - Argentina…"));
		assertEquals("NHL - Argentina is your ringtone.", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void anInstallingRingtoneCanBeCancelledAndOneNotOwnedOffersTheUpsell() {
		picker.preferences.setInstallingRingtones("|argentina|");
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("|Installing argentina|Not owned barcelona", TeamPickerActivityTest.rows(picker));
		assertEquals("Cancel install", answer(1, DialogInterface.BUTTON_POSITIVE));
		assertEquals("|Not installed argentina|Not owned barcelona", TeamPickerActivityTest.rows(picker));

		TeamPickerActivityTest.tap(picker, 3);
		assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_purchase_header));
		for (int id : new int[] { 6, 8 }) {
			picker.showDialog(id);
			Dialog dialog = ShadowDialog.getLatestDialog();
			((AlertDialog) dialog).getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			assertFalse(dialog.isShowing());
		}
	}
}
