package valrarix._engine30;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads the first level of a compressed DDS file (DXT1, DXT3, DXT5 or ETC1).
 */
public final class DDSLoader
{
	private static final int GL_COMPRESSED_RGBA_S3TC_DXT1_EXT = 0x83F1;
	private static final int GL_COMPRESSED_RGBA_S3TC_DXT3_EXT = 0x83F2;
	private static final int GL_COMPRESSED_RGBA_S3TC_DXT5_EXT = 0x83F3;
	private static final int GL_ETC1_RGB8_OES = 0x8D64;

	private DDSLoader()
	{
	}

	public static final class DDS
	{
		public final int width;
		public final int height;
		/** The compressed blocks of the first level. */
		public final byte[] data;
		private final int glFormat;

		DDS( int width, int height, byte[] data, int glFormat )
		{
			this.width = width;
			this.height = height;
			this.data = data;
			this.glFormat = glFormat;
		}

		public int getGlFormat()
		{
			return glFormat;
		}
	}

	/**
	 * The first level of the file, or null when the stream holds no DDS of a known format.
	 */
	public static DDS load( InputStream input ) throws IOException
	{
		DataInputStream in = new DataInputStream( input );
		byte[] header = new byte[128];
		in.readFully( header );
		if( header[0] != 'D' || header[1] != 'D' || header[2] != 'S' || header[3] != ' ' )
		{
			return null;
		}
		int height = intAt( header, 12 );
		int width = intAt( header, 16 );
		String fourCC = new String( header, 84, 4, "US-ASCII" );
		int glFormat;
		int blockBytes;
		if( fourCC.equals( "DXT1" ) ) { glFormat = GL_COMPRESSED_RGBA_S3TC_DXT1_EXT; blockBytes = 8; }
		else if( fourCC.equals( "DXT3" ) ) { glFormat = GL_COMPRESSED_RGBA_S3TC_DXT3_EXT; blockBytes = 16; }
		else if( fourCC.equals( "DXT5" ) ) { glFormat = GL_COMPRESSED_RGBA_S3TC_DXT5_EXT; blockBytes = 16; }
		else if( fourCC.equals( "ETC1" ) ) { glFormat = GL_ETC1_RGB8_OES; blockBytes = 8; }
		else { return null; }
		byte[] data = new byte[Math.max( 1, ( width + 3 ) / 4 ) * Math.max( 1, ( height + 3 ) / 4 ) * blockBytes];
		in.readFully( data );
		return new DDS( width, height, data, glFormat );
	}

	/** A little-endian int of the header. */
	private static int intAt( byte[] b, int offset )
	{
		return ( b[offset] & 0xFF ) | ( b[offset + 1] & 0xFF ) << 8 | ( b[offset + 2] & 0xFF ) << 16 | ( b[offset + 3] & 0xFF ) << 24;
	}
}
