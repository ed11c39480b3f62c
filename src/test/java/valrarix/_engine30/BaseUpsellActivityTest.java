package valrarix._engine30;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class BaseUpsellActivityTest {
	/** The smallest upsell screen an app would write. */
	public static class Upsell extends BaseUpsellActivity {
		@Override public void onCreate(Bundle state) {
			productPackage = "com.example.full";
			description = "The full version";
			bullet1 = "More scenes";
			super.onCreate(state);
		}
	}

	private static String opened(Upsell upsell, int button) {
		upsell.findViewById(button).performClick();
		Intent intent = shadowOf(upsell).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		return intent.getDataString();
	}

	/** In portrait the texts and buttons share one column; in landscape they stand side by side. */
	private static void check(Upsell upsell, boolean oneColumn) {
		assertEquals(oneColumn, upsell.findViewById(R.id.upsell_desc).getParent() == upsell.findViewById(R.id.button_web).getParent());
		assertEquals("The full version", ((TextView) upsell.findViewById(R.id.upsell_desc)).getText().toString());
		assertEquals("More scenes", ((TextView) upsell.findViewById(R.id.upsell_bullet1)).getText().toString());
		assertEquals("", ((TextView) upsell.findViewById(R.id.upsell_bullet5)).getText().toString());
		assertEquals("http://market.android.com/details?id=com.example.full", opened(upsell, R.id.button_upgrade));
		assertEquals(upsell.getString(R.string.upsell_other_products_url), opened(upsell, R.id.button_otherproducts));
		assertEquals(upsell.getString(R.string.upsell_web_url), opened(upsell, R.id.button_web));
	}

	@Test
	public void portraitShowsTheTextsAndTheButtonsOpenTheirPages() {
		check(Robolectric.setupActivity(Upsell.class), true);
	}

	@Test
	@Config(qualifiers = "land")
	public void landscapeHasItsOwnLayout() {
		check(Robolectric.setupActivity(Upsell.class), false);
	}
}
