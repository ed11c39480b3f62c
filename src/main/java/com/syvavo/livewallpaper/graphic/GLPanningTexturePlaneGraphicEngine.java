/*
 * Shows a plane whose single repeating texture scrolls, advancing horizontal and vertical offsets
 * each frame and writing them into a PanningTextureMaterial. Scroll speeds come from config in
 * setup; applyMaterial then builds the texture, makes sure the plane has that material and writes
 * the current offsets. updateFrame either handles a flagged reload or moves the offsets, never
 * both in one frame.
 */
package com.syvavo.livewallpaper.graphic;

import android.content.Context;

import com.syvavo.livewallpaper.interaction.State;
import com.syvavo.livewallpaper.materials.PanningTextureMaterial;
import com.syvavo.livewallpaper.scenario.GLGenericRenderer;

import rajawali.BaseObject3D;

import unnamed.TextureFilter;
import unnamed.TextureType;
import unnamed.WrapMode;

public class GLPanningTexturePlaneGraphicEngine extends GLPlaneGraphicEngine {

	/**
	 * Current texture offsets, written to the material by updateOffsets; the speeds are scaled by
	 * dt each frame.
	 */
	protected float offsetX = .0f;
	protected float offsetY = .0f;
	protected float speedX = .0f;
	protected float speedY = .0f;

	public GLPanningTexturePlaneGraphicEngine(Context context, String entityName) {
		super(context, entityName);
	}

	@Override
	public void setup(GLGenericRenderer renderer) {
		// Speeds are read only on the first setup or a forced reload, and before the superclass
		// setup runs.
		if (forceReload || !initialized) {
			final double defaultSpeedX = 0.01f;
			final double defaultSpeedY = 0.01f;
			this.speedX = (float) getConfig().optDouble("texPanSpeedX", defaultSpeedX);
			this.speedY = (float) getConfig().optDouble("texPanSpeedY", defaultSpeedY);
		}

		super.setup(renderer);
	}

	@Override
	public void applyMaterial(Context context, BaseObject3D model, GLGenericRenderer renderer) {
		if (!surfaceReloading && !textures.isEmpty() && (textures.get(0).a() >= 0)) {
			renderer.getTextureManager().c(textures.get(0));
		}
		textures.clear();

		// The wrap mode is always REPEAT here, whatever the config says, so shifted offsets keep
		// tiling the image.
		textures.add(renderer.getTextureManager().a(getBitmapSet().getBitmap(bitmapIndex).loadBitmap(getContext()), TextureType.DIFFUSE, false, true, WrapMode.REPEAT, TextureFilter.LINEAR));
		textures.get(0).a(TextureFilter.LINEAR);
		textures.get(0).a(WrapMode.REPEAT);

		// A PanningTextureMaterial is created only when the plane has no material; updateOffsets
		// casts the material to that type.
		if (plane.G() == null) {
			plane.a(new PanningTextureMaterial());
		}
		plane.G().k();
		plane.G().o().clear();
		plane.G().a(textures.get(0));

		updateOffsets();

		if (transparent) {
			plane.G().b(true);
		}
	}

	@Override
	public State updateFrame(GLGenericRenderer renderer, float dt) {
		if (needsReload()) {
			if (plane != null) {
				if (getBitmapSet() != null) {
					reloadTexture(getContext(), renderer);
				} else {
					renderer.removeObject(plane);
				}
			} else {
				load(getContext(), renderer);
			}
			setNeedsReload(false);
		} else {
			// For example, offsetX 0.995 with speedX 0.01 and dt 1 reaches 1.005, which is at
			// least 1.0, so it resets to 0 and the 0.005 remainder is dropped.
			offsetX += dt * speedX;
			offsetY += dt * speedY;
			if (offsetX >= 1.0f) {
				offsetX = .0f;
			}

			if (offsetY >= 1.0f) {
				offsetY = .0f;
			}

			updateOffsets();
		}
		return null;
	}

	protected void updateOffsets() {
		PanningTextureMaterial ptm = (PanningTextureMaterial) plane.G();
		ptm.setTextureOffsetX(offsetX);
		ptm.setTextureOffsetY(offsetY);
	}

	public float getOffsetX() {
		return offsetX;
	}

	public void setOffsetX(float p_offsetX) {
		offsetX = p_offsetX;
	}

	public float getOffsetY() {
		return offsetY;
	}

	public void setOffsetY(float p_offsetY) {
		offsetY = p_offsetY;
	}
}
