// Stand-in for the 3D renderer's (Rajawali's) plain textured material; see AMaterial.
package rajawali.materials;

public class SimpleMaterial extends AMaterial {
	public SimpleMaterial() {
		super("", "", false);
	}
}
