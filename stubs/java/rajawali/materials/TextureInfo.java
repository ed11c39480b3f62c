// Stand-in for the 3D renderer's (Rajawali's) texture record: id, kind, size, bitmaps, filter and
// wrap mode.
package rajawali.materials;

import android.graphics.Bitmap;

import unnamed.TextureFilter;
import unnamed.TextureType;
import unnamed.WrapMode;

public class TextureInfo {
	final int id;
	final TextureType type;
	Bitmap bitmap;
	Bitmap[] bitmaps;
	final int width;
	final int height;
	TextureFilter filter = TextureFilter.LINEAR;
	WrapMode wrap = WrapMode.CLAMP;

	TextureInfo(int id, TextureType type, Bitmap bitmap, Bitmap[] bitmaps, int width, int height) {
		this.id = id;
		this.type = type;
		this.bitmap = bitmap;
		this.bitmaps = bitmaps;
		this.width = width;
		this.height = height;
	}

	/** getTextureId */
	public int a() {
		return id;
	}

	/** The bitmap of a 2D texture, null for a cube map or a frame buffer */
	public Bitmap h() {
		return bitmap;
	}

	/** The six bitmaps of a cube map, empty for other textures */
	public Bitmap[] i() {
		return bitmaps;
	}

	/** setFilterType */
	public void a(TextureFilter filter) {
		this.filter = filter;
	}

	/** setWrapType */
	public void a(WrapMode wrap) {
		this.wrap = wrap;
	}
}
