// Stand-in for the 3D renderer's (Rajawali's) sky box material (one cube-map texture); see AMaterial.
package rajawali.materials;

public class SkyboxMaterial extends AMaterial {
	public SkyboxMaterial() {
		super("", "", false);
	}
}
