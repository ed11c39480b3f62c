package com.syvavo.livewallpaper.scenario;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Resources;
import android.graphics.Bitmap;

import com.syvavo.livewallpaper.interaction.State;
import com.syvavo.livewallpaper.utils.FileUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;

import org.robolectric.RuntimeEnvironment;

import rajawali.BaseObject3D;
import rajawali.primitives.Plane;

/**
 * Test data: a context whose raw resources are JSON texts that the test gives, files under
 * external files, and an engine that counts what reaches it. JSON is written with ' for ".
 */
public class TestScenarios {
	private static final int FIRST_ID = 0x7f3f0000;
	private final HashMap<String, byte[]> raw = new HashMap<String, byte[]>();
	private final ArrayList<String> names = new ArrayList<String>();
	public final Context context;

	public TestScenarios() {
		Context app = RuntimeEnvironment.getApplication();
		final Resources base = app.getResources();
		final Resources resources = new Resources(base.getAssets(), base.getDisplayMetrics(), base.getConfiguration()) {
			@Override
			public int getIdentifier(String name, String type, String pkg) {
				String key = name.contains(":raw/") ? name.substring(name.indexOf(":raw/") + 5) : name;
				if ((name.contains(":raw/") || "raw".equals(type)) && raw.containsKey(key)) return FIRST_ID + names.indexOf(key);
				return base.getIdentifier(name, type, pkg);
			}

			@Override
			public InputStream openRawResource(int id) {
				if (id < FIRST_ID || id >= FIRST_ID + names.size()) return base.openRawResource(id);
				return new ByteArrayInputStream(raw.get(names.get(id - FIRST_ID)));
			}
		};
		context = new ContextWrapper(app) {
			@Override
			public Resources getResources() {
				return resources;
			}
		};
	}

	public static String json(String text) {
		return text.replace('\'', '"');
	}

	/** A raw resource of that name. */
	public TestScenarios raw(String name, String text) {
		return raw(name, json(text).getBytes(StandardCharsets.UTF_8));
	}

	/** A raw resource of that name and content. */
	public TestScenarios raw(String name, byte[] content) {
		names.add(name);
		raw.put(name, content);
		return this;
	}

	/** A file under external files, such as scenario/name.json or layer/name.json. */
	public TestScenarios file(String path, String text) throws Exception {
		FileUtils.writeFile(context, path, json(text).getBytes(StandardCharsets.UTF_8));
		return this;
	}

	/** A picture bitmap/name.png. */
	public TestScenarios bitmap(String name) throws Exception {
		return bitmap(name, 4, 4);
	}

	/** A picture bitmap/name.png of that size. */
	public TestScenarios bitmap(String name, int width, int height) throws Exception {
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
		FileUtils.writeFile(context, "bitmap/" + name + ".png", png.toByteArray());
		return this;
	}

	/** A renderer's first surface: it builds the controller that controller_wallpaper names, of scenario "garden". */
	public GLGenericRenderer startRenderer(String controller) {
		raw("controller_wallpaper", "{'controller': '" + controller + "', 'scenario': 'garden'}");
		GLGenericRenderer renderer = new GLGenericRenderer(context);
		renderer.onSurfaceCreated(null, null);
		renderer.onSurfaceChanged(null, 1080, 1920);
		return renderer;
	}

	/** Scenario "garden" of these layers, in a started renderer whose controller is a ScenarioController. */
	public GLGenericRenderer startLayers(String... layers) {
		raw("garden", "{'name': 'garden', 'layers': [" + String.join(", ", layers) + "]}");
		return startRenderer(ScenarioController.class.getName());
	}

	/** n frames of dt seconds each, as the renderer hands them to its controller */
	public void frames(GLGenericRenderer renderer, int n, float dt) {
		for (int i = 0; i < n; i++) renderer.controller.onFrameUpdate(context, renderer, 1080, 1920, dt);
	}

	public static ScenarioController controller(GLGenericRenderer renderer) {
		return renderer.controller;
	}

	/** The bitmap of the object's first texture */
	public static Bitmap texture(BaseObject3D object) {
		return object.G().o().get(0).h();
	}

	/** Draws a unit plane named after its layer and counts the frames and sensor events that reach it. */
	public static class CountingEngine extends GraphicEngine {
		public int frames;
		public float sensorX;

		public CountingEngine(Context context, String name) {
			super(context, name);
		}

		@Override
		public void setup(Context context, GLGenericRenderer renderer) {
			addToScene(renderer, new Plane(1, 1, 1, 1, 1));
		}

		@Override
		public State animate(GLGenericRenderer renderer, float dt) {
			frames++;
			return null;
		}

		@Override
		public boolean handleSensor(Context context, String event, float x, float y, float z, long timestamp) {
			sensorX = x;
			return true;
		}
	}
}
