// Stand-in for the 3D renderer's (Rajawali's) plane: width × height in the XY plane, centred on
// the origin, as a grid of segmentsW × segmentsH cells; numTextureTiles repeats the texture.
package rajawali.primitives;

import rajawali.BaseObject3D;

public class Plane extends BaseObject3D {
	protected int numTextureTiles;

	public Plane(float width, float height, int segmentsW, int segmentsH, int numTextureTiles) {
		this.numTextureTiles = numTextureTiles;
		float[] vertices = new float[(segmentsW + 1) * (segmentsH + 1) * 3];
		int n = 0;
		for (int row = 0; row <= segmentsH; row++) {
			for (int col = 0; col <= segmentsW; col++) {
				vertices[n++] = width * col / segmentsW - width / 2;
				vertices[n++] = height * row / segmentsH - height / 2;
				vertices[n++] = 0;
			}
		}
		geometry.setVertices(vertices);
	}
}
