package com.syvavo.livewallpaper.primitives;

import com.syvavo.livewallpaper.materials.SpriteAnimationMaterial;

import rajawali.BaseObject3D;
import rajawali.materials.AMaterial;

/**
 * A point sprite that shows one cell of a sprite sheet of numRows × numColumns cells: the cell of
 * the current frame plus animOffset, counted along the rows. It hands its values to its material
 * when that is a SpriteAnimationMaterial.
 */
public class SpriteAnimatedParticle extends BaseObject3D {
	protected int numRows = 1;
	protected int numColumns = 1;
	protected int animOffset;
	protected int currentFrame;
	protected float pointSize = 10;
	protected float time;

	public SpriteAnimatedParticle() {
		initialize();
	}

	/** Makes its geometry: one point at its position. */
	public void initialize() {
		geometry.setVertices(new float[] { 0, 0, 0 });
	}

	public void setNumRows(int numRows) {
		this.numRows = numRows;
	}

	public void setNumColumns(int numColumns) {
		this.numColumns = numColumns;
		updateMaterial();
	}

	public void setAnimOffset(int animOffset) {
		this.animOffset = animOffset;
		updateMaterial();
	}

	public void setPointSize(float pointSize) {
		this.pointSize = pointSize;
		updateMaterial();
	}

	public void setCurrentFrame(int currentFrame) {
		this.currentFrame = currentFrame;
		updateMaterial();
	}

	public void setTime(float time) {
		this.time = time;
		updateMaterial();
	}

	/** setMaterial: the material gets the sprite's values. */
	@Override
	public void a(AMaterial material) {
		super.a(material);
		updateMaterial();
	}

	protected void updateMaterial() {
		if (!(G() instanceof SpriteAnimationMaterial)) return;
		SpriteAnimationMaterial material = (SpriteAnimationMaterial) G();
		material.setNumTileRows(numColumns);
		material.setTileSize(1.0f / numColumns);
		material.setAnimOffset(animOffset);
		material.setCurrentFrame(currentFrame);
		material.setPointSize(pointSize);
		material.setTime(time);
	}
}
