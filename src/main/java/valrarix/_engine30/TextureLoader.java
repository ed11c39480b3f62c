/*
 * Reads a named texture file's bytes into a direct ByteBuffer and hands them to the subclass's
 * decode, which builds a TextureManager.TextureInfo. Any exception while reading or decoding makes
 * loadTextureInfo return null, so loadSizes then returns false and leaves its arrays unchanged.
 */
package valrarix._engine30;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.Buffer;
import java.nio.ByteBuffer;

public abstract class TextureLoader {
	/**
	 * Joined to the name to locate the file in each of the places readFileBytes searches.
	 */
	private final String suffix;
	
	public TextureLoader(String suffix) {
		this.suffix = suffix;
	}
	
	/**
	 * Both arrays need at least two elements; the type argument is not read here.
	 */
	public boolean loadSizes(String name, int type, int[] sizes, int[] pixel_size, boolean power_of_two) {
		boolean success = false;
		
		TextureManager.TextureInfo info = loadTextureInfo(name, power_of_two);
		
		if (info != null) {
			sizes[0] = info.width;
			sizes[1] = info.height;
			pixel_size[0] = info.pixelWidth;
			pixel_size[1] = info.pixelHeight;
			if (info != null) success = true;
		}
		
		return success;
	}
	
	public TextureManager.TextureInfo loadTextureInfo(String name, boolean power_of_two) {
		TextureManager.TextureInfo result = null;
		
		try {
			ByteBuffer buffer = readFileBytes(name);
			result = decode(buffer, power_of_two);
		} catch (Exception e) {}
		
		return result;
	}
	
	/**
	 * Searched in order: raw resource name_suffix, then asset name.suffix, then an app-private
	 * file of that name; for name wall and suffix png: wall_png, then wall.png.
	 */
	private ByteBuffer readFileBytes(String name) throws IOException {
		InputStream stream;
		try {
			stream = AppContext.openRawResource(name + "_" + suffix);
		} catch (Exception e) {
			name = name + "." + suffix;
			try {
				stream = AppContext.openAsset(name);
			} catch (Exception ee) {
				Context context = AppContext.getContext();
				stream = null;
				try {
					stream = context.openFileInput(name);
				} catch (Exception eee) {}
			}
		}
		
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] chunk = new byte[8192];
		int n;
		while ((n = stream.read(chunk)) != -1) out.write(chunk, 0, n);
		byte[] buffer = out.toByteArray();
	    // Rewound to position 0 after the copy so decode reads from the first byte.
	    ByteBuffer bb = ByteBuffer.allocateDirect(buffer.length);
	    bb.put(buffer);
	    ((Buffer) bb).position(0);

		try {
			stream.close();
		} catch (Exception e) {}
		
		return bb;
	}
	
	// the following must be implemented by subclass
	
	protected abstract TextureManager.TextureInfo decode(ByteBuffer buffer, boolean power_of_two);
}
