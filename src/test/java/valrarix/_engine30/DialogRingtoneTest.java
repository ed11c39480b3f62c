package valrarix._engine30;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.Uri;
import android.os.Looper;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class DialogRingtoneTest {
	@Test
	public void thePreviewPlaysAndStopsAndClosingReleasesThePlayer() {
		Activity activity = Robolectric.setupActivity(Activity.class);
		Uri tone = Uri.parse("content://media/external/audio/media/7");
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(activity, tone), new ShadowMediaPlayer.MediaInfo(5000, 0));
		DialogRingtone dialog = new DialogRingtone(activity, "Goal", tone);
		dialog.show();
		Button preview = (Button) dialog.findViewById(R.id.ringtone_preview);

		preview.performClick();
		assertTrue(dialog.player.isPlaying());
		assertEquals(activity.getString(R.string.ringtone_stop), preview.getText().toString());
		preview.performClick();
		assertFalse(dialog.player.isPlaying());
		assertEquals(activity.getString(R.string.ringtone_preview), preview.getText().toString());

		preview.performClick();
		dialog.findViewById(R.id.ringtone_dismiss).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(dialog.isShowing());
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(dialog.player).getState());

		DialogRingtone backedOut = new DialogRingtone(activity, "Goal", tone);
		backedOut.show();
		backedOut.cancel();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(backedOut.player).getState());
	}
}
