// Stand-in for the 3D renderer's (Rajawali's) texture manager. It gives each texture an id from a
// counter and keeps the textures it holds; nothing is uploaded to a GPU.
package rajawali.materials;

import android.graphics.Bitmap;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import unnamed.TextureFilter;
import unnamed.TextureType;
import unnamed.WrapMode;

public class TextureManager {
	private static final Bitmap[] NO_BITMAPS = new Bitmap[0];
	private static final AtomicInteger nextId = new AtomicInteger(1);
	private final ArrayList<TextureInfo> textures = new ArrayList<TextureInfo>();

	private synchronized TextureInfo add(TextureType type, Bitmap bitmap, Bitmap[] bitmaps, int width, int height) {
		TextureInfo texture = new TextureInfo(nextId.getAndIncrement(), type, bitmap, bitmaps, width, height);
		textures.add(texture);
		return texture;
	}

	/** addTexture, diffuse */
	public TextureInfo a(Bitmap bitmap) {
		return a(bitmap, TextureType.DIFFUSE);
	}

	/** addTexture */
	public TextureInfo a(Bitmap bitmap, TextureType type) {
		return a(bitmap, type, true, false, WrapMode.REPEAT, TextureFilter.LINEAR);
	}

	/** addTexture with mipmapping, recycling after upload, wrap mode and filter */
	public TextureInfo a(Bitmap bitmap, TextureType type, boolean mipmap, boolean recycle, WrapMode wrap,
			TextureFilter filter) {
		TextureInfo texture = add(type, bitmap, NO_BITMAPS, bitmap.getWidth(), bitmap.getHeight());
		texture.a(wrap);
		texture.a(filter);
		return texture;
	}

	/** addTexture from pixels (a frame buffer's texture has none) */
	public TextureInfo a(ByteBuffer pixels, int width, int height, TextureType type) {
		return add(type, null, NO_BITMAPS, width, height);
	}

	/** addCubemapTextures */
	public TextureInfo a(Bitmap[] bitmaps) {
		return a(bitmaps, true, false);
	}

	/** addCubemapTextures with mipmapping and recycling after upload */
	public TextureInfo a(Bitmap[] bitmaps, boolean mipmap, boolean recycle) {
		return add(TextureType.CUBE_MAP, null, bitmaps, bitmaps[0].getWidth(), bitmaps[0].getHeight());
	}

	/** updateTexture of the given id */
	public synchronized void a(int textureId, Bitmap bitmap) {
		for (TextureInfo texture : textures) {
			if (texture.id == textureId) texture.bitmap = bitmap;
		}
	}

	/** updateTexture */
	public void a(TextureInfo texture, Bitmap bitmap) {
		texture.bitmap = bitmap;
	}

	/** removeTexture */
	public synchronized void c(TextureInfo texture) {
		textures.remove(texture);
	}

	/** removeTextures; the list passed in is left as it is. */
	public synchronized void a(ArrayList<TextureInfo> list) {
		textures.removeAll(list);
	}

	/** Reloads every texture after the GL context was lost: nothing was uploaded. */
	public void c() {
	}

	/** reset: drops every texture. */
	public synchronized void d() {
		textures.clear();
	}
}
