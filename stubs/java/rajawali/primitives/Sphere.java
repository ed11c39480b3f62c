// Stand-in for the 3D renderer's (Rajawali's) sphere: radius, centred on the origin, with
// segmentsW × segmentsH latitude-longitude vertices.
package rajawali.primitives;

import rajawali.BaseObject3D;

public class Sphere extends BaseObject3D {
	public Sphere(float radius, int segmentsW, int segmentsH) {
		float[] vertices = new float[(segmentsW + 1) * (segmentsH + 1) * 3];
		int n = 0;
		for (int row = 0; row <= segmentsH; row++) {
			double latitude = Math.PI * row / segmentsH;
			for (int col = 0; col <= segmentsW; col++) {
				double longitude = 2 * Math.PI * col / segmentsW;
				vertices[n++] = (float) (radius * Math.sin(latitude) * Math.cos(longitude));
				vertices[n++] = (float) (radius * Math.cos(latitude));
				vertices[n++] = (float) (radius * Math.sin(latitude) * Math.sin(longitude));
			}
		}
		geometry.setVertices(vertices);
	}
}
