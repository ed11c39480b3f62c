package com.syvavo.livewallpaper.scenario;

import static org.junit.Assert.*;

import com.syvavo.livewallpaper.graphic.GLAnimation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ScenarioBuilderTest {
	private static final String ENGINE = "'engine': 'com.syvavo.livewallpaper.scenario.TestScenarios$CountingEngine'";

	@Test
	public void loadsTheExternalScenarioWithItsIncludedLayers() throws Exception {
		TestScenarios t = new TestScenarios()
				.file("scenario/garden.json", "{'name': 'garden', 'version': 3, 'services': ['sms', 'accelerometer'],"
						+ " 'camera': {'position': [0, 1, -4]},"
						+ " 'schedules': [{'name': 'night', 'layer': 'sky', 'start': '21:00', 'action': 'x.Task'}],"
						+ " 'layers': [{'type': 'layer', 'name': 'sky', " + ENGINE + ", 'position': [1, 2, 3]}],"
						+ " 'include': ['sun', 'group']}")
				.raw("sun", "{'type': 'layer', 'name': 'sun', 'engine': 'com.syvavo.livewallpaper.graphic.GLAnimation',"
						+ " 'textures': [{'name': 'day', 'bitmaps': ['a', 'b']}]}")
				.file("layer/sun.json", "{'type': 'layer', 'name': 'not_the_raw_one'}")
				.file("layer/group.json", "{'type': 'composite', 'name': 'group', 'include': ['moon'],"
						+ " 'schedules': [{'name': 'dawn', 'layer': 'moon', 'start': '06:00', 'action': 'x.Task'}]}")
				.file("layer/moon.json", "{'type': 'layer', 'name': 'moon', 'enabled': false, " + ENGINE + "}");

		Scenario scenario = ScenarioBuilder.instance.loadScenario(t.context, "garden");

		assertEquals("garden", scenario.getName());
		assertEquals(3, scenario.getMinVersionCode());
		assertEquals("accelerometer", scenario.getServices()[1].getName());
		assertEquals(-4, scenario.getCamera().k(), 0);
		// the scenario's own layer, then the includes: the raw one before the layer file
		assertEquals(3.0f, scenario.getLayer("sky").getEngine().getPositionZ(), 0);
		assertTrue(scenario.getLayer("sun").getEngine() instanceof GLAnimation);
		assertTrue(scenario.getLayer("group") instanceof CompositeLayer);
		assertFalse(scenario.getLayer("moon").isEnabled());
		assertFalse(scenario.getLayer("moon").getEngine().isEnabled());
		assertNull(scenario.getLayer("not_the_raw_one"));
		assertEquals(2, scenario.getSchedules().length);
	}

	@Test
	public void aBrokenFileFallsBackToTheRawScenarioAndAnUnknownNameGivesNull() throws Exception {
		TestScenarios t = new TestScenarios()
				.file("scenario/garden.json", "{'name': 'garden', 'layers': [")
				.raw("garden", "{'name': 'raw garden', 'layers': [{'name': 'sky'}]}");

		assertEquals("raw garden", ScenarioBuilder.instance.loadScenario(t.context, "garden").getName());
		assertNull(ScenarioBuilder.instance.loadScenario(t.context, "nowhere"));
		t.file("scenario/broken.json", "{'layers': [{'name': 'x', 'engine': 'no.such.Engine'}]}");
		assertNull(ScenarioBuilder.instance.loadScenario(t.context, "broken"));
	}
}
