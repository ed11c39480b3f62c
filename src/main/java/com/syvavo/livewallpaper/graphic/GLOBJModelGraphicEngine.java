/*
 * Loads a mesh from a raw resource named in the engine config, gives it the engine's name and
 * transform values, and dresses it with one diffuse texture built from the current bitmap set
 * entry. setup must run first, since it creates the texture list and the model that draw,
 * applyMaterial and releaseTextures use. Each active, loaded frame, draw rebuilds the texture with
 * surfaceReloading set, adds the model to the renderer once, and registers it when
 * auto-registration is on. updateFrame rebuilds the texture only when a reload is flagged.
 */
package com.syvavo.livewallpaper.graphic;

import android.content.Context;
import android.os.Environment;

import com.syvavo.livewallpaper.interaction.State;
import com.syvavo.livewallpaper.scenario.GLGenericRenderer;
import com.syvavo.livewallpaper.scenario.GraphicEngine;

import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import rajawali.BaseObject3D;
import rajawali.materials.TextureInfo;
import rajawali.parser.ObjParser;

import unnamed.TextureFilter;
import unnamed.TextureType;
import unnamed.WrapMode;

public class GLOBJModelGraphicEngine extends GraphicEngine {
	protected BaseObject3D model = null;
	/**
	 * Holds the texture on the model; applyMaterial clears it and adds one entry, so afterwards it
	 * has size one.
	 */
	protected ArrayList textures = null;

	protected String objFileName = "";
	protected String packageName = "";
	protected WrapMode wrapMode = WrapMode.CLAMP;

	public GLOBJModelGraphicEngine(Context context, String name) {
		super(context, name);
	}

	@Override
	public void setup(GLGenericRenderer renderer) {
		super.setup(renderer);
	
		// The set is loaded here because applyMaterial reads getBitmapSet() whenever it builds a
		// texture.
		loadBitmapSet(0);

		textures = new ArrayList();

		objFileName = getConfig().optString("obj_filename", "");
		packageName = getConfig().optString("package_name", "");
		// Only "clamp", in any letter case, selects CLAMP; a missing key falls back to "repeat",
		// and any other text also gives REPEAT.
		wrapMode = (getConfig().optString("wrapType", "repeat").equalsIgnoreCase("clamp") ? WrapMode.CLAMP : WrapMode.REPEAT);

		loadModel(getContext(), renderer);

		model.c(getName());
		model.b(getPositionX(), getPositionY(), getPositionZ());
		model.c(getRotationX(), getRotationY(), getRotationZ());
		model.d(getScaleX(), getScaleY(), getScaleZ());
	}

	public void loadModel(Context context, GLGenericRenderer renderer) {
		// The id is looked up by file name under the "raw" type in packageName; getIdentifier
		// returns 0 when nothing matches.
		ObjParser objParser = new ObjParser(context.getResources(), renderer.getTextureManager(), context.getResources().getIdentifier(objFileName, "raw", packageName));
		objParser.a();

		model = objParser.b();
	}

	@Override
	public void draw(GL10 glUnused, EGLConfig config) {
		if (isActive() && loaded) {
			// The flag is raised around refreshTextures so applyMaterial skips passing the
			// previous texture to the manager during a draw.
			surfaceReloading = true;
			refreshTextures(getContext(), renderer);
			model.F().b();

			applyTransforms();

			// The contains check keeps the model from being added to the scene again on later
			// frames.
			if (!detached && !renderer.getChildren().contains(getObject())) {
				addToScene(renderer, model);
			}

			if (isAutoRegistered()) {
				renderer.registerObject(model);
			}
			surfaceReloading = false;
		}
	}

	@Override
	public BaseObject3D getObject() {
		return model;
	}

	@Override
	public void reload(GLGenericRenderer renderer) {
		super.reload(renderer);
		this.releaseTextures(getContext(), renderer, model);
	}

	/**
	 * Apply material and texture to the model
	 * 
	 * @param context
	 *            Context
	 * @param target
	 *            BaseObject3D 
	 * @param renderer
	 *            GLGenericRenderer
	 */
	@Override
	public void applyMaterial(Context context, BaseObject3D target, GLGenericRenderer renderer) {
		// The old texture goes to the manager's c() only outside a draw, when one exists and its
		// a() value is not negative.
		if (!surfaceReloading && !textures.isEmpty() && (((TextureInfo) textures.get(0)).a() >= 0)) {
			renderer.getTextureManager().c(((TextureInfo) textures.get(0)));
		}
		textures.clear();

		// The bitmap at bitmapIndex becomes a DIFFUSE texture using the configured wrap mode and
		// LINEAR filtering.
		textures.add(renderer.getTextureManager().a(getBitmapSet().getBitmap(bitmapIndex).loadBitmap(getContext()), TextureType.DIFFUSE, false, true, wrapMode, TextureFilter.LINEAR));

		model.a(getMaterial());
		model.G().k();
		model.G().o().clear();

		model.G().a(((TextureInfo) textures.get(0)));

		if (transparent) {
			model.G().b(true);
		}
	}

	public void refreshTextures(Context context, GLGenericRenderer renderer) {
		applyMaterial(context, model, renderer);
	}

	@Override
	public State updateFrame(GLGenericRenderer renderer, float dt) {
		if (needsReload()) {
			refreshTextures(getContext(), renderer);

			setNeedsReload(false);
		}
		return null;
	}

	@Override
	public void releaseTextures(Context context, GLGenericRenderer renderer, BaseObject3D model) {
		if (loaded) {
			// Held textures go to the manager only when loaded; the superclass release runs either
			// way.
			for (int i = 0, length = textures.size(); i < length; i++) {
				renderer.getTextureManager().c(((TextureInfo) textures.get(i)));
			}
			textures.clear();
		}
		super.releaseTextures(context, renderer, model);
	}

	private void saveModel(BaseObject3D model) {
		try {
			// The path joins the external storage directory's parent, its name and the engine
			// name; the model's K() value is serialized there, and any exception is printed and
			// swallowed.
			File sdCard = Environment.getExternalStorageDirectory();
			String sdCardName = sdCard.getName();
			String sdCardPath = sdCard.getParent();
			sdCardPath += File.separator + sdCardName;
			String path = sdCardPath + File.separator + getName();

			File file = new File(path);

			FileOutputStream fos = new FileOutputStream(file);
			ObjectOutputStream out = new ObjectOutputStream(fos);
			out.writeObject(model.K());
			out.close();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
