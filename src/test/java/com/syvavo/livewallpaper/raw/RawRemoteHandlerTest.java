package com.syvavo.livewallpaper.raw;

import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RawRemoteHandlerTest {
	@Test
	public void aServerAnswerIsReadAsJsonAndAnythingElseAsNothing() {
		assertEquals("garden", RawRemoteHandler.parseJson(RuntimeEnvironment.getApplication(), "{\"name\": \"garden\"}").optString("name"));
		// what the content server answers for a scenario it does not have
		assertNull(RawRemoteHandler.parseJson(RuntimeEnvironment.getApplication(), "invalid_scenario"));
	}
}
