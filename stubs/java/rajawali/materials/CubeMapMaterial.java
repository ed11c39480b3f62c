// Stand-in for the 3D renderer's (Rajawali's) cube-map material; see AMaterial.
package rajawali.materials;

public class CubeMapMaterial extends AMaterial {
	public CubeMapMaterial() {
		super("", "", false);
	}
}
