// Stand-in for the 3D renderer's texture filters (a stand-in renderer: see rajawali.materials.TextureManager).
package unnamed;

public enum TextureFilter {
	NEAREST, LINEAR
}
