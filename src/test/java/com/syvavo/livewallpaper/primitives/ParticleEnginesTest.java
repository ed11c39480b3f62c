package com.syvavo.livewallpaper.primitives;

import static org.junit.Assert.*;

import com.syvavo.livewallpaper.graphic.particle.MovingParticle;
import com.syvavo.livewallpaper.materials.SpriteAnimationMaterial;
import com.syvavo.livewallpaper.scenario.GLGenericRenderer;
import com.syvavo.livewallpaper.scenario.SceneDimensions;
import com.syvavo.livewallpaper.scenario.TestScenarios;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The particle engines, each a layer of a scenario run by a ScenarioController. */
@RunWith(RobolectricTestRunner.class)
public class ParticleEnginesTest {
	static final String PKG = "com.syvavo.livewallpaper.graphic.";

	@Test
	public void aSpriteParticleStepsThroughTheCellsOfItsSheet() throws Exception {
		TestScenarios t = new TestScenarios().bitmap("sparks", 4, 4);
		GLGenericRenderer r = t.startLayers("{'name': 'spark', 'engine': '" + PKG + "GLSpriteAnimatedParticleGraphicEngine',"
				+ " 'numRows': 2, 'numCols': 2, 'pointSize': 32, 'textures': [{'name': 'sparks', 'bitmaps': ['sparks']}]}");
		try {
			SpriteAnimatedParticle spark = (SpriteAnimatedParticle) r.getChildren().get(0);
			assertTrue(spark.G() instanceof SpriteAnimationMaterial);
			assertEquals(32, spark.pointSize, 0);
			int[] frames = { 0, 1, 2, 3, 0 };
			for (int frame : frames) {
				t.frames(r, 1, 0.1f);
				assertEquals(frame, spark.currentFrame);
			}
		} finally {
			r.destroy();
		}
	}

	@Test
	public void snowFallsFromTheTopOfItsAreaDriftsWithTheTiltAndComesBack() throws Exception {
		TestScenarios t = new TestScenarios().bitmap("flake");
		GLGenericRenderer r = t.startLayers("{'name': 'snow', 'engine': '" + PKG + "GLFallingParticlesGraphicEngine', 'speed': 3,"
				+ " 'position': [0, 0, 10], 'textures': [{'name': 'flake', 'bitmaps': ['flake']}]}");
		try {
			ArrayList<MovingParticle> flakes = new ArrayList<MovingParticle>();
			for (Object child : r.getChildren()) flakes.add((MovingParticle) child);
			assertEquals(101, flakes.size());
			// the area is the scene turned sideways, at the depth where a scene unit is a pixel
			SceneDimensions scene = new SceneDimensions(t.context);
			int width = (int) scene.getSceneHeight();
			float top = (int) scene.getSceneWidth() / 2 - width / 100 / 2;
			for (MovingParticle flake : flakes) {
				assertEquals(top, flake.j(), 0);
				assertTrue(Math.abs(flake.i()) <= width / 2 + width / 100);
				assertTrue(flake.G() instanceof SpriteAnimationMaterial);
			}

			t.frames(r, 1, 0.02f);
			MovingParticle falling = null;
			for (MovingParticle flake : flakes) {
				if (flake.j() < top) {
					assertNull(falling);
					falling = flake;
				}
			}
			assertNotNull(falling);
			// the engine's speed picks the sprite's frame
			assertEquals(3, falling.currentFrame);

			// the tilt is the force of the frame after the one that hears it
			r.onEvent("accelerometer", 20, 0, 9.8f, 0);
			t.frames(r, 1, 0.02f);
			float x = falling.i();
			t.frames(r, 1, 0.02f);
			assertEquals(x - 2 > -width / 2 ? x - 2 : x, falling.i(), 0);

			float lowest = top;
			for (int i = 0; i < 2000 && falling.j() <= lowest; i++) {
				lowest = falling.j();
				t.frames(r, 1, 0.02f);
			}
			// it came back only from the bottom: one more frame (a fall of under 4) took it past
			assertTrue(lowest < -top + 4);
			assertEquals(top, falling.j(), 0);
		} finally {
			r.destroy();
		}
	}
}
