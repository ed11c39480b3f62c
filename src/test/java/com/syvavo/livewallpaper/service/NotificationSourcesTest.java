package com.syvavo.livewallpaper.service;

import static android.telephony.TelephonyManager.EXTRA_STATE_IDLE;
import static android.telephony.TelephonyManager.EXTRA_STATE_OFFHOOK;
import static android.telephony.TelephonyManager.EXTRA_STATE_RINGING;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.syvavo.livewallpaper.scenario.ScenarioController;
import com.syvavo.livewallpaper.scenario.TestScenarios;

import java.util.ArrayList;
import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NotificationSourcesTest {
	/** A GSM SMS from +31641600986: "How are you?". */
	static final String PDU = "07911326040000F0040B911346610089F60000208062917314080CC8F71D14969741F977FD07";
	static final String PUSH = "{'type': 'graphic_engine_event', 'recipient': 'fans', 'body': {'url': 'http://club.example/news'}}";

	/** A controller that keeps what reaches its onCommand, by service. */
	public static class RecordingController extends ScenarioController {
		final HashMap<String, Bundle> commands = new HashMap<String, Bundle>();

		public RecordingController(Context context, String scenario, boolean passive) {
			super(context, scenario, passive);
		}

		@Override
		public boolean onCommand(Context context, Bundle bundle) {
			commands.put(bundle.getString("service"), bundle);
			return true;
		}
	}

	static byte[] pdu() {
		byte[] pdu = new byte[PDU.length() / 2];
		for (int i = 0; i < pdu.length; i++) pdu[i] = (byte) Integer.parseInt(PDU.substring(2 * i, 2 * i + 2), 16);
		return pdu;
	}

	static Intent call(String state, String number) {
		return new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED).putExtra(TelephonyManager.EXTRA_STATE, state).putExtra("incoming_number", number);
	}

	static Intent unread(int count) {
		return new Intent(NotificationEmail.ACTION_UPDATE_NOTIFICATION).setType("application/gmail-ls").putExtra("count", count);
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void eachSourceThatTheScenarioNamesReachesTheController() throws Exception {
		TestScenarios t = new TestScenarios().raw("garden", "{'name': 'garden', 'services': ['sms', 'call', 'email', 'notification']}");
		shadowOf(t.context.getPackageManager()).setSystemFeature(PackageManager.FEATURE_TELEPHONY, true);
		RecordingController controller = new RecordingController(t.context, "garden", false);
		Context app = RuntimeEnvironment.getApplication();
		Thread.sleep(1100); // the e-mail service tells no count in its first second
		app.sendBroadcast(call(EXTRA_STATE_RINGING, "5550100"));
		app.sendBroadcast(call(EXTRA_STATE_IDLE, "5550100"));
		app.sendBroadcast(unread(3));
		app.sendBroadcast(new Intent("android.provider.Telephony.SMS_RECEIVED").putExtra("pdus", new Object[] { pdu() }));
		app.sendBroadcast(new Intent(NotificationsRalnevan.ACTION_NOTIFICATION).setPackage(app.getPackageName())
				.putExtra("com.ralnevan.sdk.NOTIFICATION_CONTENT", TestScenarios.json(PUSH)));
		idle();
		idle();
		assertEquals("{ \"phone\" : \"5550100\" }", controller.commands.get("call").getString("body"));
		assertEquals(3, controller.commands.get("email").getInt("count"));
		assertEquals("graphic_engine_event", controller.commands.get("email").getString("type"));
		assertNotNull(controller.commands.get("sms").get("pdus"));
		// the push came back as the local broadcast com.homeapp.event.notification
		Bundle push = controller.commands.get("notification");
		assertEquals("com.homeapp.event.notification", push.getString("action"));
		assertEquals("fans", push.getString("recipient"));
		assertTrue(push.getString("body").contains("club.example"));
		controller.onDestroy(t.context);
	}

	@Test
	public void onlyARingingThatEndsUnansweredIsAMissedCall() {
		Context app = RuntimeEnvironment.getApplication();
		NotificationsCall calls = new NotificationsCall(app);
		final ArrayList<String> missed = new ArrayList<String>();
		calls.setListener((context, bundle) -> missed.add(bundle.getString("body")));
		calls.start(app);
		for (String state : new String[] { EXTRA_STATE_IDLE, EXTRA_STATE_RINGING, EXTRA_STATE_OFFHOOK, EXTRA_STATE_IDLE, EXTRA_STATE_RINGING, EXTRA_STATE_IDLE }) {
			app.sendBroadcast(call(state, "5550199"));
		}
		idle();
		assertEquals(1, missed.size());
		assertEquals("{ \"phone\" : \"5550199\" }", missed.get(0));
	}

	@Test
	public void anUnreadCountIsToldAtMostOnceASecondAndNotWhenItFalls() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		NotificationEmail email = new NotificationEmail(app);
		final ArrayList<Integer> told = new ArrayList<Integer>();
		email.setListener((context, bundle) -> told.add(bundle.getInt("count")));
		email.start(app);
		int[] waits = { 0, 1100, 0, 1100, 1100 };
		int[] counts = { 1, 2, 5, 1, 1 };
		for (int i = 0; i < counts.length; i++) {
			Thread.sleep(waits[i]);
			app.sendBroadcast(unread(counts[i]));
			idle();
		}
		// 1 comes within a second of the start, and 5 within a second of 2; the first 1 falls
		// below 2, the next one does not
		assertEquals(java.util.Arrays.asList(2, 1), told);
	}
}
