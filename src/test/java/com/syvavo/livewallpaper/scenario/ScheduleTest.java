package com.syvavo.livewallpaper.scenario;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;

import com.syvavo.livewallpaper.db.HomeAppDB;
import com.syvavo.livewallpaper.db.ScheduleCursorHelper;

import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import unnamed.BroadcastSender;

@RunWith(RobolectricTestRunner.class)
public class ScheduleTest {
	static final String TASKS = "com.syvavo.livewallpaper.interaction.";
	static final long HOUR = 3600000;

	static String scenario(String schedules) {
		return "{'name': 'garden', 'schedules': [" + schedules + "], 'layers': [{'name': 'ball',"
				+ " 'engine': 'com.syvavo.livewallpaper.scenario.TestScenarios$CountingEngine', 'interactions': ["
				+ " {'state': 'initial', 'event': 'click', 'next_state': 'lit', 'task': '" + TASKS + "ChangeLayerStateTask'}]}]}";
	}

	/** Waits, 3 s at most, until the schedule has run on the layer and is recorded. */
	static void waitForRun(TestScenarios t, AbstractLayer layer) throws InterruptedException {
		for (int i = 0; i < 100 && (layer.isEnabled() || !recorded(t, layer.getName())); i++) Thread.sleep(30);
	}

	/** Whether HomeAppDB records a schedule of the layer that ran */
	static boolean recorded(TestScenarios t, String layer) {
		HomeAppDB db = new HomeAppDB(t.context).open();
		Cursor c = db.getSchedules();
		boolean ran = false;
		for (boolean row = c.moveToFirst(); row; row = c.moveToNext()) {
			ScheduleCursorHelper schedule = new ScheduleCursorHelper(c);
			ran |= layer.equals(schedule.getLayer()) && schedule.isExecuted();
		}
		c.close();
		return ran;
	}

	static void send(TestScenarios t, String command) {
		BroadcastSender.getInstance(t.context).sendBroadcast(
				new Intent("com.homeapp.event.child").putExtra("command", TestScenarios.json(command)));
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void aCommandIsDispatchedNowOrScheduled() throws Exception {
		TestScenarios t = new TestScenarios().raw("garden", scenario(""));
		GLGenericRenderer renderer = t.startRenderer(ScenarioController.class.getName());
		try {
			AbstractLayer ball = renderer.controller.getScenario().getLayer("ball");
			send(t, "{'scheduled': false, 'layer': 'ball', 'event': 'click'}");
			assertEquals("lit", HomeAppDB.readState(t.context, "ball"));

			send(t, "{'scheduled': true, 'layer': 'ball', 'when': 300, 'class': '" + TASKS + "HideLayerTask'}");
			assertTrue(ball.isEnabled());
			waitForRun(t, ball);
			assertFalse(ball.isEnabled());
			assertTrue(recorded(t, "ball"));
		} finally {
			renderer.destroy();
		}
	}

	@Test
	public void aScenarioScheduleFiresAtItsTime() throws Exception {
		long due = System.currentTimeMillis() + 500;
		TestScenarios t = new TestScenarios().raw("garden",
				scenario("{'name': 'night', 'layer': 'ball', 'start': '" + due + "', 'action': '" + TASKS + "HideLayerTask'}"));
		GLGenericRenderer renderer = t.startRenderer(ScenarioController.class.getName());
		try {
			AbstractLayer ball = renderer.controller.getScenario().getLayer("ball");
			assertTrue(ball.isEnabled());
			assertFalse(recorded(t, "ball"));
			waitForRun(t, ball);
			assertTrue(System.currentTimeMillis() >= due);
			assertFalse(ball.isEnabled());
			assertTrue(recorded(t, "ball"));
		} finally {
			renderer.destroy();
		}
	}

	static String clock(long offset) {
		Calendar time = Calendar.getInstance();
		time.setTimeInMillis(System.currentTimeMillis() + offset);
		return String.format("%02d:%02d", time.get(Calendar.HOUR_OF_DAY), time.get(Calendar.MINUTE));
	}

	static Schedule schedule(String start, String end) throws JSONException {
		return new Schedule(null, "night", "ball", start, end, "", TASKS + "HideLayerTask", new JSONObject());
	}

	@Test
	public void scheduleTimes() throws Exception {
		// a daily time is due at its next occurrence, today or tomorrow
		Schedule inAnHour = schedule(clock(HOUR), "");
		assertTrue(inAnHour.getWhen() > HOUR - 61000 && inAnHour.getWhen() <= HOUR);
		assertFalse(inAnHour.isExpired());
		long tomorrow = schedule(clock(-HOUR), "").getWhen();
		assertTrue(tomorrow > 23 * HOUR - 61000 && tomorrow <= 23 * HOUR);
		// a daily window is active between its times, also across midnight
		assertTrue(schedule(clock(-HOUR), clock(HOUR)).isActive());
		assertFalse(schedule(clock(HOUR), clock(2 * HOUR)).isActive());
		// times in ms since 1970
		long now = System.currentTimeMillis();
		Schedule started = schedule(String.valueOf(now - 1000), String.valueOf(now + HOUR));
		assertTrue(started.isActive());
		assertTrue(started.isExpired());
		assertFalse(schedule(String.valueOf(now - HOUR), String.valueOf(now - 1000)).isActive());
		try {
			schedule("nine:30", "");
			fail();
		} catch (JSONException expected) {
		}
	}
}
