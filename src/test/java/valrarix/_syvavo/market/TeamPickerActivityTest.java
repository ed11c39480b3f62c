package valrarix._syvavo.market;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.android.vending.billing.InAppBillingService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import syvavo.messi.R;
import valrarix._syvavo.PreferenceManager;

/**
 * The team picker as Android starts it, for the mode in its intent: the available teams, the
 * teams to buy, a tap on either, and the upsell dialog, whose purchase ends unpaid.
 */
@RunWith(RobolectricTestRunner.class)
public class TeamPickerActivityTest {
	@After
	public void unpay() {
		InAppBillingService.setPaid("barcelona.widget", false);
	}

	static TeamPickerActivity start(int mode) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), Store.Picker.class).putExtra(TeamPickerActivity.EXTRA_MODE, mode);
		return Robolectric.buildActivity(Store.Picker.class, intent).setup().get();
	}

	/** The list's rows: a section's title, then its teams' ids. */
	static String rows(TeamPickerActivity picker) {
		ListView list = (ListView) picker.findViewById(R.id.listView);
		StringBuilder rows = new StringBuilder();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Object item = list.getAdapter().getItem(i);
			rows.append(item instanceof TeamPickerActivity$Team ? " " + ((TeamPickerActivity$Team) item).getTeamId()
					: "|" + ((TextView) list.getAdapter().getView(i, null, list)).getText());
		}
		return rows.toString();
	}

	static void tap(TeamPickerActivity picker, int position) {
		ListView list = (ListView) picker.findViewById(R.id.listView);
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void aLockedTeamOffersTheUpsellWhosePurchaseEndsUnpaidAndAnAvailableOneIsChosen() {
		TeamPickerActivity picker = start(TeamPickerActivity.MODE_WALLPAPER);
		assertEquals("|Available teams argentina|Teams to buy barcelona", rows(picker));

		tap(picker, 3);
		Dialog upsell = ShadowDialog.getLatestDialog();
		assertTrue(upsell.isShowing());
		assertEquals("FC Barcelona wallpaper", ((TextView) upsell.findViewById(R.id.dialog_purchase_wallpaper_text)).getText().toString());
		upsell.findViewById(R.id.dialog_purchase_wallpaper).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(upsell.isShowing());
		assertEquals("|Available teams argentina|Teams to buy barcelona", rows(picker));

		tap(picker, 1);
		assertEquals("argentina", picker.preferences.getTeam());
		assertTrue(picker.isFinishing());
	}

	@Test
	public void aTeamIsAvailableWhereItsModesProductIsBoughtAndALockedChoiceIsResetOnceRestored() {
		PreferenceManager preferences = new PreferenceManager(RuntimeEnvironment.getApplication(), "argentina");
		preferences.setTeam("barcelona");
		InAppBillingService.setPaid("barcelona.widget", true);
		assertEquals("|Available teams argentina barcelona", rows(start(TeamPickerActivity.MODE_BUNDLE)));
		assertEquals("barcelona", preferences.getTeam());

		assertEquals("|Available teams argentina|Teams to buy barcelona", rows(start(TeamPickerActivity.MODE_WALLPAPER)));
		assertEquals("argentina", preferences.getTeam());
	}
}
