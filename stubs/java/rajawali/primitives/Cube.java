// Stand-in for the 3D renderer's (Rajawali's) cube: size on each side, centred on the origin; a
// sky box cube is seen from inside.
package rajawali.primitives;

import rajawali.BaseObject3D;

public class Cube extends BaseObject3D {
	protected boolean isSkybox;

	public Cube(float size, boolean isSkybox) {
		this.isSkybox = isSkybox;
		float h = size / 2;
		float[] vertices = new float[24];
		for (int c = 0; c < 8; c++) {
			vertices[c * 3] = (c & 1) == 0 ? -h : h;
			vertices[c * 3 + 1] = (c & 2) == 0 ? -h : h;
			vertices[c * 3 + 2] = (c & 4) == 0 ? -h : h;
		}
		geometry.setVertices(vertices);
		d(isSkybox);
	}
}
