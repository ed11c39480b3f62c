package com.syvavo.ads.schedule;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.syvavo.ads.AdInitializer;
import com.syvavo.ads.AdsTestBase;
import com.syvavo.ads.InAppAction;
import com.syvavo.ads.adtype.activity.PromoPage;
import com.syvavo.ads.adtype.notification.ActivityPI;

import java.util.Calendar;
import java.util.GregorianCalendar;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

public class AdSchedulerTest extends AdsTestBase {

	@Test
	public void relativeDelayArmsAnAlarmThatOpensThePromoPage() throws Exception {
		AdInitializer.initialize(app, true);
		ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
		alarms.getScheduledAlarms().clear();
		long now = Calendar.getInstance().getTimeInMillis();
		InAppAction.fireEvent(app, "LWP_INSTALL");
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(app).getNextStartedActivity());
		ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
		assertTrue(alarm.triggerAtTime > now + 3600000L && alarm.triggerAtTime <= now + 9000000L);

		alarm.operation.send();
		shadowOf(Looper.getMainLooper()).idle();
		Intent promo = shadowOf(app).getNextStartedActivity();
		assertEquals(PromoPage.class.getName(), promo.getComponent().getClassName());
		ActivityController<PromoPage> page = Robolectric.buildActivity(PromoPage.class, promo).setup();
		drain();
		page.get().findViewById(com.quaretec.messi.R.id.promoLayout).performClick();
		Intent tap = shadowOf(app).getNextStartedActivity();
		assertEquals(ActivityPI.class.getName(), tap.getComponent().getClassName());
		assertEquals("market", tap.getStringExtra("adTargetType"));
		assertTrue(page.get().isFinishing());
	}

	@Test
	public void timeToShowIsTheDayOfThisOrNextMonthAtTheHour() {
		Calendar now = new GregorianCalendar(2024, Calendar.MAY, 20, 10, 30);
		ScheduleList item = new ScheduleList("c", 1, "richNotifText", "m", 9, 15, 0);
		assertEquals(new GregorianCalendar(2024, Calendar.MAY, 20, 9, 15).getTime(), AdScheduler.timeToShow(item, now).getTime());
		item.setDay(25);
		assertEquals(new GregorianCalendar(2024, Calendar.MAY, 25, 9, 15).getTime(), AdScheduler.timeToShow(item, now).getTime());
		item.setDay(3);
		assertEquals(new GregorianCalendar(2024, Calendar.JUNE, 3, 9, 15).getTime(), AdScheduler.timeToShow(item, now).getTime());
	}
}
