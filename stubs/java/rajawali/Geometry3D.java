// Stand-in for the 3D renderer's (Rajawali's) geometry: it keeps the vertex positions (x, y, z
// triples) that bound an object. No GL buffers are made.
package rajawali;

public class Geometry3D {
	private float[] vertices = new float[0];

	public void setVertices(float[] vertices) {
		this.vertices = vertices;
	}

	public float[] getVertices() {
		return vertices;
	}

	/** Reloads the buffers after the GL context was lost: there are none to reload. */
	public void b() {
	}
}
