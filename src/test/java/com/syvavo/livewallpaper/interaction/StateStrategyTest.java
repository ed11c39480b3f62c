package com.syvavo.livewallpaper.interaction;

import static org.junit.Assert.*;

import android.content.Context;

import com.syvavo.livewallpaper.db.HomeAppDB;
import com.syvavo.livewallpaper.scenario.Layer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StateStrategyTest {
	static final String CHANGE = "com.syvavo.livewallpaper.interaction.ChangeLayerStateTask";

	static State event(Layer layer, String event) throws Exception {
		return layer.createState(layer.getContext(), new JSONObject().put("event", event));
	}

	@Test
	public void theStoredStateChoosesTheInteraction() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		Layer door = new Layer(context, "door", "door", true);
		door.addInteraction(new Interaction(context, "door", "initial", "click", "open", CHANGE, new JSONObject()));
		door.addInteraction(new Interaction(context, "door", "open", "click", "closed", CHANGE, new JSONObject()));
		door.addInteraction(new Interaction(context, "door", "closed", "knock", "open", CHANGE, new JSONObject()));

		// nothing stored: the "initial" interactions
		State first = event(door, "click");
		assertEquals("initial", first.state);
		assertEquals("open", first.nextState);
		assertEquals("open", HomeAppDB.readState(context, "door"));
		assertEquals("closed", event(door, "click").nextState);
		// no interaction of the stored state takes the event: nothing changes
		assertNull(event(door, "click"));
		assertEquals("closed", HomeAppDB.readState(context, "door"));
		// states and events match ignoring case
		assertEquals("open", event(door, "KNOCK").nextState);
	}
}
