// Stand-in for the 3D renderer's (Rajawali's) three-component vector.
package rajawali.math;

public class Number3D {
	public float x;
	public float y;
	public float z;

	public Number3D() {
	}

	public Number3D(float x, float y, float z) {
		this.x = x;
		this.y = y;
		this.z = z;
	}
}
