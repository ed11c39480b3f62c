package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Decodes a PKM file (a 16-byte header, then ETC1 blocks of 4x4 pixels) into 24-bit RGB, for GL
 * contexts that cannot take ETC1 as it is.
 */
public final class Etc1Decoder
{
	private static final int[][] MODIFIERS = { { 2, 8 }, { 5, 17 }, { 9, 29 }, { 13, 42 }, { 18, 60 }, { 24, 80 }, { 33, 106 }, { 47, 183 } };

	public Etc1Image decode(InputStream input) throws IOException
	{
		DataInputStream in = new DataInputStream(input);
		byte[] header = new byte[16];
		in.readFully(header);
		if (header[0] != 'P' || header[1] != 'K' || header[2] != 'M' || header[3] != ' ')
		{
			throw new IOException("not a PKM file");
		}
		int blocksWide = (((header[8] & 0xFF) << 8 | (header[9] & 0xFF)) + 3) / 4;
		int blocksHigh = (((header[10] & 0xFF) << 8 | (header[11] & 0xFF)) + 3) / 4;
		int width = (header[12] & 0xFF) << 8 | (header[13] & 0xFF);
		int height = (header[14] & 0xFF) << 8 | (header[15] & 0xFF);
		ByteBuffer pixels = ByteBuffer.allocateDirect(width * height * 3).order(ByteOrder.nativeOrder());
		byte[] block = new byte[8];
		int[] colours = new int[6];
		for (int by = 0; by < blocksHigh; by++)
		{
			for (int bx = 0; bx < blocksWide; bx++)
			{
				in.readFully(block);
				baseColours(block, colours);
				int table1 = (block[3] >> 5) & 7;
				int table2 = (block[3] >> 2) & 7;
				boolean flip = (block[3] & 1) != 0;
				int bits = (block[4] & 0xFF) << 24 | (block[5] & 0xFF) << 16 | (block[6] & 0xFF) << 8 | (block[7] & 0xFF);
				for (int x = 0; x < 4; x++)
				{
					for (int y = 0; y < 4; y++)
					{
						int px = bx * 4 + x;
						int py = by * 4 + y;
						if (px >= width || py >= height)
						{
							continue;
						}
						boolean second = flip ? y >= 2 : x >= 2;
						int i = x * 4 + y;
						int index = ((bits >>> (16 + i)) & 1) << 1 | ((bits >>> i) & 1);
						int modifier = MODIFIERS[second ? table2 : table1][index & 1] * ((index & 2) != 0 ? -1 : 1);
						int out = (py * width + px) * 3;
						for (int c = 0; c < 3; c++)
						{
							pixels.put(out + c, (byte) Math.max(0, Math.min(255, colours[(second ? 3 : 0) + c] + modifier)));
						}
					}
				}
			}
		}
		return new Etc1Image(24, width, height, pixels);
	}

	/**
	 * The two base colours of a block, 8 bits a channel: individual mode keeps two 4-bit colours,
	 * differential mode a 5-bit colour and a signed 3-bit offset to the second.
	 */
	private static void baseColours(byte[] block, int[] colours)
	{
		boolean differential = (block[3] & 2) != 0;
		for (int c = 0; c < 3; c++)
		{
			int b = block[c] & 0xFF;
			if (differential)
			{
				int first = b >> 3;
				int second = first + ((b & 7) ^ 4) - 4;
				colours[c] = first << 3 | first >> 2;
				colours[3 + c] = (second & 31) << 3 | (second & 31) >> 2;
			}
			else
			{
				colours[c] = (b >> 4) * 17;
				colours[3 + c] = (b & 15) * 17;
			}
		}
	}
}
