package com.valneno.utils;

import static org.junit.Assert.*;

import android.database.Cursor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WeatherApiDBTest {
	@Test
	public void weatherXmlIsStoredUpdatedAndRead() {
		WeatherApiDB db = new WeatherApiDB(RuntimeEnvironment.getApplication()).open();
		db.insertXml("<weather>rain</weather>");
		db.updateXml("<weather>sun</weather>");
		Cursor cursor = db.getXmlCursor();
		assertTrue(cursor.moveToFirst());
		assertEquals(1, cursor.getCount());
		assertEquals("<weather>sun</weather>", cursor.getString(0));
		assertTrue(System.currentTimeMillis() - cursor.getLong(1) < 60000);
		cursor.close();
		db.close();
	}
}
