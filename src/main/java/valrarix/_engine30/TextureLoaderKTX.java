package valrarix._engine30;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Loads a KTX file (raw resource name_ktx, asset name.ktx or private file name.ktx) into the
 * texture bound to the target given to load. Compressed data (glType 0) goes through
 * glCompressedTexImage2D, the rest through glTexImage2D. Only the first level is uploaded unless
 * mipmaps are asked for.
 */
public class TextureLoaderKTX extends TextureLoader
{
	private static final byte[] IDENTIFIER = { (byte)0xAB, 'K', 'T', 'X', ' ', '1', '1', (byte)0xBB, '\r', '\n', 0x1A, '\n' };

	private int target;
	private boolean mipmaps;

	public TextureLoaderKTX()
	{
		super( "ktx" );
	}

	public boolean load( String name, int glTarget, int[] size, int[] origSize, boolean mipmaps )
	{
		this.target = glTarget;
		this.mipmaps = mipmaps;
		return loadSizes( name, glTarget, size, origSize, false );
	}

	@Override
	protected TextureManager.TextureInfo decode( ByteBuffer buffer, boolean power_of_two )
	{
		for( int i = 0; i < IDENTIFIER.length; i++ )
		{
			if( buffer.get() != IDENTIFIER[i] )
			{
				return null;
			}
		}
		buffer.order( ByteOrder.LITTLE_ENDIAN );
		if( buffer.getInt( buffer.position() ) != 0x04030201 )
		{
			buffer.order( ByteOrder.BIG_ENDIAN );
		}
		buffer.getInt();
		int glType = buffer.getInt();
		buffer.getInt();
		int glFormat = buffer.getInt();
		int glInternalFormat = buffer.getInt();
		buffer.getInt();
		int width = buffer.getInt();
		int height = Math.max( 1, buffer.getInt() );
		buffer.getInt();
		buffer.getInt();
		buffer.getInt();
		int levels = Math.max( 1, buffer.getInt() );
		int keyValueBytes = buffer.getInt();
		buffer.position( buffer.position() + keyValueBytes );

		int w = width;
		int h = height;
		for( int level = 0; level < ( mipmaps ? levels : 1 ); level++ )
		{
			int imageSize = buffer.getInt();
			ByteBuffer data = Utility.newByteBuffer( imageSize );
			for( int i = 0; i < imageSize; i++ )
			{
				data.put( buffer.get() );
			}
			data.position( 0 );
			if( glType == 0 )
			{
				GL20.gl.glCompressedTexImage2D( target, level, glInternalFormat, w, h, 0, imageSize, data );
			}
			else
			{
				GL20.gl.glTexImage2D( target, level, glInternalFormat, w, h, 0, glFormat, glType, data );
			}
			buffer.position( ( buffer.position() + 3 ) & ~3 );
			w = Math.max( 1, w / 2 );
			h = Math.max( 1, h / 2 );
		}
		GL20.gl.glFinish();
		return new TextureManager.TextureInfo( 0, target, width, height, width, height, false );
	}
}
