// Stand-in for the 3D renderer's (Rajawali's) bump-mapped material (diffuse and bump textures); see AMaterial.
package rajawali.materials;

public class BumpmapMaterial extends AMaterial {
	public BumpmapMaterial() {
		super("", "", false);
	}
}
