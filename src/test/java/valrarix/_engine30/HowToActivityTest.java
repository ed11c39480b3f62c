package valrarix._engine30;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HowToActivityTest {
	/** The smallest how-to screen an app would write. */
	public static class HowTo extends HowToActivity {
		@Override protected void onCreate(Bundle state) {
			label = "com.example.wallpaper";
			defaultName = R.string.dialog_saveload_title;
			super.onCreate(state);
		}
		@Override public String getServiceName() { return "com.example.Wallpaper"; }
	}

	@Test
	public void theHowToButtonsSetTheWallpaperRateAndClose() {
		HowTo howTo = Robolectric.setupActivity(HowTo.class);
		howTo.findViewById(R.id.howto_set).performClick();
		Intent set = shadowOf(howTo.getApplication()).getNextStartedActivity();
		assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, set.getAction());
		assertEquals(new ComponentName(howTo.getPackageName(), "com.example.Wallpaper"),
				set.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT));
		assertEquals(howTo.getString(R.string.howto_toast1) + " " + howTo.getString(R.string.dialog_saveload_title) + " "
				+ howTo.getString(R.string.howto_toast2), ShadowToast.getTextOfLatestToast());

		howTo.findViewById(R.id.howto_rate).performClick();
		assertEquals("http://market.android.com/details?id=com.example.wallpaper",
				shadowOf(howTo).getNextStartedActivity().getDataString());
		howTo.findViewById(R.id.howto_close).performClick();
		assertTrue(howTo.isFinishing());

		HowToNookActivity nook = Robolectric.setupActivity(HowToNookActivity.class);
		nook.findViewById(R.id.howto_settings).performClick();
		assertEquals(nook.getPackageName() + ".WallpaperSettings", shadowOf(nook).getNextStartedActivity().getAction());
		nook.findViewById(R.id.howto_close).performClick();
		assertTrue(nook.isFinishing());
	}
}
