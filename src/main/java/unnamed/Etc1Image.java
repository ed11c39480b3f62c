package unnamed;

import java.nio.Buffer;

/**
 * A decoded image: its pixels, and their bits per pixel (8 luminance, 24 RGB, 32 RGBA).
 */
public final class Etc1Image
{
	public final int format;
	public final int width;
	public final int height;
	public final Buffer data;

	public Etc1Image(int format, int width, int height, Buffer data)
	{
		this.format = format;
		this.width = width;
		this.height = height;
		this.data = data;
	}
}
