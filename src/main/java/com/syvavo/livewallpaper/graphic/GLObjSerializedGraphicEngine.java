/*
 * Reads a prebuilt SerializedObject3D from the engine's raw resource, wraps it in a BaseObject3D,
 * sets its transform values and color, and attaches textures matching the material type. A flagged
 * reload unloads the whole model and loads it again rather than refreshing one texture. unload
 * removes the model, hands its material's textures to the manager, recycles their bitmaps and
 * empties the texture list.
 */
package com.syvavo.livewallpaper.graphic;

import android.content.Context;
import android.graphics.Bitmap;

import com.syvavo.livewallpaper.interaction.State;
import com.syvavo.livewallpaper.scenario.GLGenericRenderer;
import com.syvavo.livewallpaper.scenario.GraphicEngine;

import java.io.ObjectInputStream;
import java.util.ArrayList;

import rajawali.BaseObject3D;
import rajawali.SerializedObject3D;
import rajawali.materials.BumpmapMaterial;
import rajawali.materials.CubeMapMaterial;
import rajawali.materials.SimpleMaterial;
import rajawali.materials.TextureInfo;

import unnamed.TextureType;

public class GLObjSerializedGraphicEngine extends GraphicEngine {
	private BaseObject3D model = null;

	public GLObjSerializedGraphicEngine(Context context, String name) {
		super(context, name);
	}

	@Override
	public void load(Context context, GLGenericRenderer renderer) {
		SerializedObject3D sobj = null;
		try {
			// Any exception from opening, reading or casting is printed, and sobj stays null when
			// it reaches the constructor below.
			ObjectInputStream in = new ObjectInputStream(context.getResources().openRawResource(getResourceId()));
			sobj = (SerializedObject3D) in.readObject();
			in.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

		model = new BaseObject3D(sobj);

		model.d(getScale());
		model.a(getColor());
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
	public void unload(Context context, GLGenericRenderer renderer) {

		renderer.removeObject(model);
		ArrayList<TextureInfo> texs = model.G().o();
		renderer.getTextureManager().a(texs);

		for (TextureInfo t : texs) {
			// Both the single bitmap from h() and each non-null entry of the array from i() are
			// recycled.
			Bitmap m = t.h();
			if (m != null) {
				m.recycle();
			}

			Bitmap[] map = t.i();
			for (Bitmap b : map) {
				if (b != null) {
					b.recycle();
				}
			}
		}
		// The list is emptied only after its bitmaps are recycled, then garbage collection is
		// requested.
		texs.clear();
		System.gc();
		System.gc();
	}

	@Override
	public void applyMaterial(Context context, BaseObject3D model, GLGenericRenderer renderer) {
		// The material is set before any texture is attached; with a SimpleMaterial the texture is
		// passed to the model, not the material.
		model.a(getMaterial());

		loadBitmapSet(0);
		/** Material used is SimpleMaterial, apply texture, blend, etc **/
		if (getMaterial() instanceof SimpleMaterial) {

			if (getBitmapSet().getBitmaps().size() > 0) {
				Bitmap bmp = getBitmapSet().getBitmap(0).loadBitmap(context);
				TextureInfo texture = renderer.getTextureManager().a(bmp, TextureType.DIFFUSE);
				model.a(texture);
			}
			/** Material used is BumpmapMaterial, apply texture, blend, etc **/
		} else if (this.getMaterial() instanceof BumpmapMaterial) {

			Bitmap normalMap = getBitmapSet().getBitmap(0).loadBitmap(context);
			Bitmap bumpMap = getBitmapSet().getBitmap(1).loadBitmap(context);

			TextureInfo normalMapTextureInfo = renderer.getTextureManager().a(normalMap, TextureType.DIFFUSE);
			TextureInfo bumpMapTextureInfo = renderer.getTextureManager().a(bumpMap, TextureType.BUMP);

			model.a(normalMapTextureInfo);
			model.a(bumpMapTextureInfo);

			/** Material used is CubeMapMaterial, apply texture, blend, etc **/
		} else if (this.getMaterial() instanceof CubeMapMaterial) {
			Bitmap[] texs = new Bitmap[] { getBitmapSet().getBitmap(0).loadBitmap(context), getBitmapSet().getBitmap(1).loadBitmap(context), getBitmapSet().getBitmap(2).loadBitmap(context), getBitmapSet().getBitmap(3).loadBitmap(context), getBitmapSet().getBitmap(4).loadBitmap(context), getBitmapSet().getBitmap(5).loadBitmap(context) };

			model.a(renderer.getTextureManager().a(texs));
		}

	}

	@Override
	public State update(Context context, GLGenericRenderer renderer, float dt) {
		if (needsReload()) {
			// When no model exists yet, unload is skipped and only load runs.
			if (model != null) {
				unload(context, renderer);
			}
			load(context, renderer);
			setNeedsReload(false);
		}
		return null;
	}

	@Override
	public BaseObject3D getObject() {
		return model;
	}

}
