package com.syvavo.livewallpaper.service;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.CallLog;
import android.provider.CallLog.Calls;

import com.syvavo.livewallpaper.scenario.TestScenarios;
import com.syvavo.livewallpaper.utils.RowsProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class ServiceHandlersTest {

	static ServiceHandler handlerFor(Class<?> type, Bundle bundle) {
		bundle.putString("service_type", type.getName());
		return ServiceHandlerFactory.create(bundle);
	}

	static ContentValues call(int type, String number) {
		ContentValues call = new ContentValues();
		call.put(Calls.TYPE, type);
		call.put(Calls.NUMBER, number);
		return call;
	}

	@Test
	public void theHandlerThatTheBundleNamesOpensWhatTheNotificationIsAbout() {
		Application app = RuntimeEnvironment.getApplication();
		// the call log, newest first
		RowsProvider log = RowsProvider.register(CallLog.AUTHORITY, Calls.TYPE, Calls.NUMBER, Calls.DATE, Calls.CACHED_NAME, Calls.DURATION);
		log.rows.add(call(Calls.INCOMING_TYPE, "5550101"));
		log.rows.add(call(Calls.MISSED_TYPE, "5550102"));
		log.rows.add(call(Calls.MISSED_TYPE, "5550103"));
		Bundle missed = new Bundle();
		assertTrue(handlerFor(CallHandler.class, missed).handle(app, missed));
		Intent opened = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, opened.getAction());
		assertEquals(Calls.CONTENT_URI, opened.getData());
		assertEquals("Number = 5550102", ShadowLog.getLogsForTag("Last Missed Call").get(0).msg);

		Bundle push = new Bundle();
		push.putString("com.ralnevan.sdk.NOTIFICATION_CONTENT", TestScenarios.json(NotificationSourcesTest.PUSH));
		assertTrue(handlerFor(NotificationHandler.class, push).handle(app, push));
		assertEquals(Uri.parse("http://club.example/news"), shadowOf(app).getNextStartedActivity().getData());

		Bundle sms = new Bundle();
		sms.putString("service", "sms");
		sms.putString("action", "com.homeapp.event.notification");
		sms.putString("type", "graphic_engine_event");
		sms.putSerializable("pdus", new Object[] { NotificationSourcesTest.pdu() });
		assertTrue(handlerFor(SMSLayerHandler.class, sms).handle(app, sms));
		assertEquals("Message received: How are you?", ShadowLog.getLogsForTag(SMSLayerHandler.NAME).get(0).msg);
		assertTrue(handlerFor(SMSHandler.class, sms).handle(app, sms));
		assertTrue((shadowOf(app).getNextStartedActivity().getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
	}
}
