package com.syvavo.livewallpaper.primitives;

import rajawali.primitives.Plane;

/**
 * A plane of width × height scene units in the XY plane, centred on its position, as a grid of
 * segmentsW × segmentsH cells; its texture repeats numTextureTiles times.
 */
public class SimplePlane extends Plane {
	protected final float width;
	protected final float height;

	public SimplePlane(float width, float height, int segmentsW, int segmentsH, int numTextureTiles) {
		super(width, height, segmentsW, segmentsH, numTextureTiles);
		this.width = width;
		this.height = height;
	}

	public float getWidth() {
		return width;
	}

	public float getHeight() {
		return height;
	}

	/** A transparent plane is blended over what is behind it. */
	public void setTransparent(boolean transparent) {
		a_(transparent);
		if (G() != null) G().b(transparent);
	}
}
