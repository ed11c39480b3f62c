// Stand-in for the 3D renderer's texture kinds (a stand-in renderer: see rajawali.materials.TextureManager).
package unnamed;

public enum TextureType {
	DIFFUSE, BUMP, FRAME_BUFFER, CUBE_MAP
}
