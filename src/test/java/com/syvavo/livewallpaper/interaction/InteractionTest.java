package com.syvavo.livewallpaper.interaction;

import static org.junit.Assert.*;

import com.syvavo.livewallpaper.db.HomeAppDB;
import com.syvavo.livewallpaper.scenario.GLGenericRenderer;
import com.syvavo.livewallpaper.scenario.ScenarioController;
import com.syvavo.livewallpaper.scenario.TestScenarios;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import rajawali.util.ObjectColorPicker;

@RunWith(RobolectricTestRunner.class)
public class InteractionTest {
	static final String TASKS = "com.syvavo.livewallpaper.interaction.";

	/** A click picked on the layer's plane, in the middle of the screen. */
	static void click(GLGenericRenderer renderer) {
		renderer.setColorPicker(new ObjectColorPicker.ColorPickerInfo(540, 960, renderer.getObjectPicker(), "click"));
		renderer.onDrawFrame(null);
	}

	@Test
	public void aClickOnTheLayerMovesItToItsNextStateWhichSurvivesARestart() throws Exception {
		TestScenarios t = new TestScenarios().bitmap("red")
				.raw("garden", "{'name': 'garden', 'camera': {'position': [0, 0, -4]}, 'layers': [{'name': 'ball',"
						+ " 'engine': 'com.syvavo.livewallpaper.graphic.GLAnimation', 'autoRegister': true,"
						+ " 'textures': [{'name': 'frames', 'bitmaps': ['red']}], 'interactions': ["
						+ " {'state': 'initial', 'event': 'click', 'next_state': 'small', 'task': '" + TASKS + "SwitchLayerTextureTask', 'params': {'texture': 'frames'}},"
						+ " {'state': 'small', 'event': 'click', 'next_state': 'gone', 'task': '" + TASKS + "HideLayerTask'}]}]}");
		GLGenericRenderer renderer = t.startRenderer(ScenarioController.class.getName());
		try {
			click(renderer);
			assertEquals("small", HomeAppDB.readState(t.context, "ball"));
		} finally {
			renderer.destroy();
		}

		GLGenericRenderer restarted = t.startRenderer(ScenarioController.class.getName());
		try {
			assertEquals(1, restarted.getChildren().size());
			click(restarted);
			assertEquals("gone", HomeAppDB.readState(t.context, "ball"));
			assertEquals(0, restarted.getChildren().size());
		} finally {
			restarted.destroy();
		}
	}
}
