// Stand-in for the 3D renderer's (Rajawali's) serialized mesh: the name and vertex positions that
// a BaseObject3D is rebuilt from.
package rajawali;

import java.io.Serializable;

public class SerializedObject3D implements Serializable {
	private static final long serialVersionUID = 1L;

	final String name;
	final float[] vertices;

	public SerializedObject3D(String name, float[] vertices) {
		this.name = name;
		this.vertices = vertices;
	}
}
