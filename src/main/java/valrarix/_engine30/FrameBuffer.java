package valrarix._engine30;

import android.opengl.GLES20;

import java.nio.IntBuffer;

/**
 * An off-screen render target: a GL framebuffer with a colour texture of the given target and
 * format, and a 16-bit depth buffer.
 */
public class FrameBuffer
{
	private static final int GL_FRAMEBUFFER = 0x8D40;
	private static final int GL_RENDERBUFFER = 0x8D41;
	private static final int GL_COLOR_ATTACHMENT0 = 0x8CE0;
	private static final int GL_DEPTH_ATTACHMENT = 0x8D00;
	private static final int GL_DEPTH_COMPONENT16 = 0x81A5;
	private static final int GL_FRAMEBUFFER_COMPLETE = 0x8CD5;
	private static final int GL_UNSIGNED_BYTE = 0x1401;

	private final int width;
	private final int height;
	private final int target;
	private final int framebufferId;
	private final int textureId;
	private final int depthId;

	public FrameBuffer( int width, int height, int target, int format )
	{
		this.width = width;
		this.height = height;
		this.target = target;
		IntBuffer ids = Utility.newIntBuffer( 1 );

		GL20.gl.glGenTextures( 1, ids );
		textureId = ids.get( 0 );
		GL20.gl.glBindTexture( target, textureId );
		GL20.gl.glTexImage2D( target, 0, format, width, height, 0, format, GL_UNSIGNED_BYTE, null );
		GL20.gl.glTexParameterf( target, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR );
		GL20.gl.glTexParameterf( target, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR );
		GL20.gl.glTexParameterf( target, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE );
		GL20.gl.glTexParameterf( target, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE );

		GL20.gl.glGenRenderbuffers( 1, ids );
		depthId = ids.get( 0 );
		GL20.gl.glBindRenderbuffer( GL_RENDERBUFFER, depthId );
		GL20.gl.glRenderbufferStorage( GL_RENDERBUFFER, GL_DEPTH_COMPONENT16, width, height );

		GL20.gl.glGenFramebuffers( 1, ids );
		framebufferId = ids.get( 0 );
		GL20.gl.glBindFramebuffer( GL_FRAMEBUFFER, framebufferId );
		GL20.gl.glFramebufferTexture2D( GL_FRAMEBUFFER, GL_COLOR_ATTACHMENT0, target, textureId, 0 );
		GL20.gl.glFramebufferRenderbuffer( GL_FRAMEBUFFER, GL_DEPTH_ATTACHMENT, GL_RENDERBUFFER, depthId );
		int status = GL20.gl.glCheckFramebufferStatus( GL_FRAMEBUFFER );
		if( status != GL_FRAMEBUFFER_COMPLETE )
		{
			SysLog.logError( String.format( "FrameBuffer %dx%d incomplete (0x%x)", width, height, status ) );
		}
		GL20.gl.glBindFramebuffer( GL_FRAMEBUFFER, 0 );
	}

	/** Makes this the target of the draws that follow. */
	public void bind()
	{
		GL20.gl.glBindFramebuffer( GL_FRAMEBUFFER, framebufferId );
	}

	/** Binds the colour texture, to read what was drawn. */
	public void bindTexture()
	{
		GL20.gl.glBindTexture( target, textureId );
	}

	public void release()
	{
		IntBuffer ids = Utility.newIntBuffer( 1 );
		ids.put( 0, framebufferId );
		GL20.gl.glDeleteFramebuffers( 1, ids );
		ids.put( 0, depthId );
		GL20.gl.glDeleteRenderbuffers( 1, ids );
		ids.put( 0, textureId );
		GL20.gl.glDeleteTextures( 1, ids );
	}

	public int getWidth()
	{
		return width;
	}

	public int getHeight()
	{
		return height;
	}
}
