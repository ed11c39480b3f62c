package com.syvavo.livewallpaper.graphic;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.DisplayMetrics;

import com.syvavo.livewallpaper.scenario.GLGenericRenderer;
import com.syvavo.livewallpaper.scenario.GraphicEngine;
import com.syvavo.livewallpaper.scenario.TestScenarios;

import java.io.ByteArrayOutputStream;
import java.io.ObjectOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import rajawali.BaseObject3D;
import rajawali.SerializedObject3D;
import rajawali.primitives.Cube;
import rajawali.primitives.Sphere;

/** Engines that build one object from their config and the resources it names. */
@RunWith(RobolectricTestRunner.class)
public class GLObjectEnginesTest {
	static final String PKG = GLPlaneEnginesTest.PKG;

	static String layer(String name, String engine, String more, String... bitmaps) {
		return "{'name': '" + name + "', 'engine': '" + PKG + engine + "', " + more + " 'textures': [{'name': 'set', 'bitmaps': ['"
				+ String.join("', '", bitmaps) + "']}]}";
	}

	/** The object is in the scene, named after its layer, with the texture of that width. */
	static BaseObject3D assertShown(GLGenericRenderer renderer, String name, int textureWidth) {
		GraphicEngine engine = GLPlaneEnginesTest.engine(renderer, name);
		BaseObject3D object = engine.getObject();
		assertTrue(renderer.getChildren().contains(object));
		assertEquals(name, object.H());
		assertEquals(textureWidth, GLPlaneEnginesTest.textureWidth(engine));
		return object;
	}

	@Test
	public void theIconPlaneIsSizedAndPlacedFromItsConfig() throws Exception {
		TestScenarios t = new TestScenarios().bitmap("gear", 2, 2);
		GLGenericRenderer r = t.startLayers(layer("icon", "GLIconGraphicEngine2D", "'width': 130, 'position': [10, 20, 300],", "gear"));
		try {
			BaseObject3D icon = assertShown(r, "icon", 2);
			DisplayMetrics screen = t.context.getResources().getDisplayMetrics();
			float unit = (float) (2 * 300 * Math.tan(Math.toRadians(30)) / screen.heightPixels);
			// a square of whole scene units, placed in density-independent pixels
			assertEquals((int) (130 * unit), ((GLPlaneGraphicEngine) GLPlaneEnginesTest.engine(r, "icon")).getWidth(), 0);
			assertEquals(10 * screen.density * unit, icon.i(), 1e-3);
			assertEquals(20 * screen.density * unit, icon.j(), 1e-3);
			assertEquals(300, icon.k(), 0);
		} finally {
			r.destroy();
		}
	}

	@Test
	public void onAKnownLauncherTheIconSitsLower() throws Exception {
		TestScenarios t = new TestScenarios().bitmap("gear", 2, 2);
		PackageInfo launcher = new PackageInfo();
		launcher.packageName = "com.android.launcher2";
		shadowOf(t.context.getPackageManager()).installPackage(launcher);
		GLGenericRenderer r = t.startLayers(layer("icon", "GLIconGraphicEngine2D", "'width': 130, 'position': [10, 20, 300],", "gear"));
		try {
			DisplayMetrics screen = t.context.getResources().getDisplayMetrics();
			float unit = (float) (2 * 300 * Math.tan(Math.toRadians(30)) / screen.heightPixels);
			assertEquals((20 - 7) * screen.density * unit, GLPlaneEnginesTest.engine(r, "icon").getObject().j(), 1e-3);
		} finally {
			r.destroy();
		}
	}

	@Test
	public void theSkyBoxTakesItsSixFacesFromTheDrawablesItNames() throws Exception {
		TestScenarios t = new TestScenarios();
		GLGenericRenderer r = t.startLayers(layer("sky", "GLSkyBox", "", "arial_narrow", "arial_narrow", "arial_narrow",
				"arial_narrow", "arial_narrow", "arial_narrow"));
		try {
			Cube sky = r.getSkybox();
			Bitmap[] faces = sky.G().o().get(0).i();
			Resources resources = t.context.getResources();
			int width = BitmapFactory.decodeResource(resources, resources.getIdentifier("arial_narrow", "drawable", t.context.getPackageName())).getWidth();
			assertEquals(6, faces.length);
			for (Bitmap face : faces) assertEquals(width, face.getWidth());
		} finally {
			r.destroy();
		}
	}

	@Test
	public void theSphereWearsTheSecondBitmapOfItsSet() throws Exception {
		TestScenarios t = new TestScenarios().bitmap("moon0", 2, 2).bitmap("moon1", 3, 3);
		GLGenericRenderer r = t.startLayers(layer("moon", "GLSphereGraphicEngine", "'position': [1, 2, 3],", "moon0", "moon1"));
		try {
			BaseObject3D moon = assertShown(r, "moon", 3);
			assertTrue(moon instanceof Sphere);
			assertEquals(2, moon.j(), 0);
		} finally {
			r.destroy();
		}
	}

	@Test
	public void theObjModelIsParsedFromItsRawFile() throws Exception {
		TestScenarios t = new TestScenarios().bitmap("wood", 2, 2).raw("box_obj", "o Box\nv -1 -1 -1\nv 1 1 1\nf 1 2 1\n");
		GLGenericRenderer r = t.startLayers(layer("box", "GLOBJModelGraphicEngine", "'obj_filename': 'box_obj', 'package_name': '"
				+ t.context.getPackageName() + "', 'position': [0, 0, 5],", "wood"));
		try {
			BaseObject3D box = assertShown(r, "box", 2);
			assertArrayEquals(new float[] { -1, -1, -1, 1, 1, 1 }, box.F().getVertices(), 0);
			assertEquals(5, box.k(), 0);
		} finally {
			r.destroy();
		}
	}

	@Test
	public void theSerializedModelIsReadFromItsRawResource() throws Exception {
		ByteArrayOutputStream model = new ByteArrayOutputStream();
		ObjectOutputStream out = new ObjectOutputStream(model);
		out.writeObject(new SerializedObject3D("Rock", new float[] { 0, 0, 0, 2, 2, 2 }));
		out.close();
		TestScenarios t = new TestScenarios().bitmap("stone", 3, 3).raw("rock_model", model.toByteArray());
		GLGenericRenderer r = t.startLayers(layer("rock", "GLObjSerializedGraphicEngine", "'resource': 'rock_model', 'position': [0, 0, 4],", "stone"));
		try {
			BaseObject3D rock = assertShown(r, "rock", 3);
			assertArrayEquals(new float[] { 0, 0, 0, 2, 2, 2 }, rock.F().getVertices(), 0);
			assertEquals(4, rock.k(), 0);
		} finally {
			r.destroy();
		}
	}

	@Test
	public void theAnimationShowsEachFrameOnAPlaneInTurn() throws Exception {
		TestScenarios t = new TestScenarios().bitmap("a0", 2, 2).bitmap("a1", 3, 3);
		GLGenericRenderer r = t.startLayers(layer("anim", "GLAnimation", "", "a0", "a1"));
		try {
			assertShown(r, "anim", 2);
			t.frames(r, 1, 0.1f);
			assertShown(r, "anim", 3);
			t.frames(r, 1, 0.1f);
			assertShown(r, "anim", 2);
		} finally {
			r.destroy();
		}
	}

	@Test
	public void aChosenSetRebuildsTheSphereWithItsPicture() throws Exception {
		TestScenarios t = new TestScenarios().bitmap("moon0", 2, 2).bitmap("moon1", 3, 3).bitmap("sun0", 4, 4).bitmap("sun1", 5, 5);
		GLGenericRenderer r = t.startLayers("{'name': 'moon', 'engine': '" + PKG + "GLSphereGraphicEngine', 'position': [1, 2, 3],"
				+ " 'textures': [{'name': 'set', 'bitmaps': ['moon0', 'moon1']}, {'name': 'sun', 'bitmaps': ['sun0', 'sun1']}]}");
		try {
			GLPlaneEnginesTest.engine(r, "moon").setTexture("sun");
			t.frames(r, 1, 0.1f);
			assertShown(r, "moon", 5);
			assertEquals(1, r.getChildren().size());
		} finally {
			r.destroy();
		}
	}
}
