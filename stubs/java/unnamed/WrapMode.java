// Stand-in for the 3D renderer's texture wrap modes (a stand-in renderer: see rajawali.materials.TextureManager).
package unnamed;

public enum WrapMode {
	CLAMP, REPEAT
}
