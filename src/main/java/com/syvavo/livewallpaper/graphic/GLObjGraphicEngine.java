/*
 * Builds a model through the engine's model loader, applies its transform values, and attaches
 * textures chosen by the type of the configured material before adding it to the scene.
 * applyMaterial loads bitmap set 0 and reads fixed bitmap positions: one for a SimpleMaterial, two
 * for a BumpmapMaterial, six for a CubeMapMaterial, while other material types get nothing. The
 * texture field keeps the simple-material texture so reloadTexture can refresh it with a new
 * bitmap. unload removes the model and recycles the bitmaps behind its material's textures and the
 * bitmap set.
 */
package com.syvavo.livewallpaper.graphic;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;

import com.syvavo.livewallpaper.interaction.State;
import com.syvavo.livewallpaper.scenario.GLGenericRenderer;
import com.syvavo.livewallpaper.scenario.GraphicEngine;

import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;

import rajawali.BaseObject3D;
import rajawali.materials.AMaterial;
import rajawali.materials.BumpmapMaterial;
import rajawali.materials.CubeMapMaterial;
import rajawali.materials.SimpleMaterial;
import rajawali.materials.TextureInfo;

import unnamed.TextureType;

public class GLObjGraphicEngine extends GraphicEngine {
	protected BaseObject3D model = null;
	/**
	 * Set only in the SimpleMaterial branch; reloadTexture passes this texture with a fresh bitmap
	 * to the manager.
	 */
	private TextureInfo texture = null;

	public GLObjGraphicEngine(Context context, String name) {
		super(context, name);
	}

	@Override
	public void load(Context context, GLGenericRenderer renderer) {
		// The set is loaded only when absent, though applyMaterial loads set 0 again regardless.
		if (getBitmapSet() == null) {
			loadBitmapSet(0);
		}
		model = getModelLoader().createObject(context, renderer.getTextureManager());

		model.d(getScale());
		model.d(true);
		model.c(getRotation());
		model.b(getPosition());

		applyMaterial(context, model, renderer);

		addToScene(renderer, model);

		if (isAutoRegistered()) {
			renderer.registerObject(model);
		}
	}

	@Override
	public void applyMaterial(Context context, BaseObject3D model, GLGenericRenderer renderer) {
		AMaterial mat = getMaterial();

		loadBitmapSet(0);

		/** Material used is SimpleMaterial, apply texture, blend, etc **/
		if (mat instanceof SimpleMaterial) {
			// With an empty set the model's material and color are left unchanged, since both are
			// set only inside this check.
			if (getBitmapSet().getBitmaps().size() > 0) {
				Bitmap bmp = getBitmapSet().getBitmap(0).loadBitmap(context);
				texture = renderer.getTextureManager().a(bmp, TextureType.DIFFUSE);
				mat.a(texture);
				model.a(getColor());
				model.a(mat);
			}
			
			/** Material used is BumpmapMaterial, apply texture, blend, etc **/
		} else if (mat instanceof BumpmapMaterial) {

			// Index 0 becomes the DIFFUSE texture and index 1 the BUMP texture, so the set needs
			// at least two bitmaps here.
			Bitmap normalMap = getBitmapSet().getBitmap(0).loadBitmap(context);
			Bitmap bumpMap = getBitmapSet().getBitmap(1).loadBitmap(context);

			TextureInfo normalMapTextureInfo = renderer.getTextureManager().a(normalMap, TextureType.DIFFUSE);
			TextureInfo bumpMapTextureInfo = renderer.getTextureManager().a(bumpMap, TextureType.BUMP);

			model.a(getColor());
			model.a(normalMapTextureInfo);
			model.a(bumpMapTextureInfo);
			model.a(mat);

			/** Material used is CubeMapMaterial, apply texture, blend, etc **/
		} else if (mat instanceof CubeMapMaterial) {
			// Bitmaps 0 to 5 are passed in order as one array to the texture manager, so the set
			// must hold six entries.
			Bitmap[] texs = new Bitmap[] { getBitmapSet().getBitmap(0).loadBitmap(context), getBitmapSet().getBitmap(1).loadBitmap(context), getBitmapSet().getBitmap(2).loadBitmap(context), getBitmapSet().getBitmap(3).loadBitmap(context), getBitmapSet().getBitmap(4).loadBitmap(context), getBitmapSet().getBitmap(5).loadBitmap(context) };
			model.a(getColor());
			model.a(mat);
			model.a(renderer.getTextureManager().a(texs));
		}
	}

	public void reloadTexture(Context context, GLGenericRenderer renderer) {
		try {

			// Any Throwable, including an out-of-range bitmap index, is printed and dropped,
			// leaving the old texture in place.
			Bitmap texture1 = getBitmapSet().getBitmap(0).loadBitmap(context);
			renderer.getTextureManager().a(texture, texture1);

		} catch (Throwable t) {
			t.printStackTrace();
		}
	}

	@Override
	public State update(Context context, GLGenericRenderer renderer, float dt) {
		if (needsReload()) {

			// With a model and a set, only the texture is reloaded. With no set, the model is
			// removed from the renderer and loaded again. With no model, a full load runs.
			if (model != null) {
				if (getBitmapSet() != null) {
					reloadTexture(context, renderer);
				} else {
					renderer.removeObject(model);
					load(context, renderer);
				}
			} else {
				load(context, renderer);
			}

			setNeedsReload(false);
		}
		return null;
	}

	@Override
	public void unload(Context context, GLGenericRenderer renderer) {
		if (model != null) {
			renderer.removeObject(model);
			AMaterial amat = null;
			// Textures are released and bitmaps recycled only when the model has a material; the
			// bitmap set is recycled in that case too.
			if ((amat = model.G()) != null) {
				ArrayList<TextureInfo> texs = amat.o();
				renderer.getTextureManager().a(texs);
				// A null bitmap array from i(), or a null slot inside it, is skipped.
				for (TextureInfo tex : texs) {
					Bitmap[] bmps = tex.i();
					if (bmps != null) {
						for (Bitmap b : bmps) {
							if (b != null) {
								b.recycle();
							}
						}
					}
				}
				getBitmapSet().recycle(context);
			}
		}
	}

	@Override
	public BaseObject3D getObject() {
		return model;
	}

	private void saveModel(BaseObject3D model) {
		try {
			// Same output as the model engine's saveModel: external storage path plus the engine
			// name, holding the serialized K() value.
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
