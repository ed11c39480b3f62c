package valrarix._engine30;

import java.nio.Buffer;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;

import unnamed.ErrorCheckingGl;

/**
 * The GL ES 2.0 calls the engine makes. Every call goes through the static gl, which forwards to
 * android.opengl.GLES20 and checks for an error after each call. The class also keeps the limits
 * of the context that was bound last.
 */
public abstract class GL20
{
	public static GL20 gl = new ErrorCheckingGl( (byte)0 );

	private static int maxTextureSize;
	private static boolean halfFloat;

	/**
	 * True once a bound context reported its limits.
	 */
	public static boolean isInitialized()
	{
		return maxTextureSize > 0;
	}

	/**
	 * The context's GL_MAX_TEXTURE_SIZE, or TextureManager.MAX_TEXTURE_SIZE before any context
	 * reported one.
	 */
	public static int getMaxTextureSize()
	{
		return isInitialized() ? maxTextureSize : TextureManager.MAX_TEXTURE_SIZE;
	}

	public static int getMaxTextureSizeLog2()
	{
		return Utility.log2( getMaxTextureSize() );
	}

	/**
	 * The internal formats that glTexImage2D takes from a Bitmap as they are.
	 */
	public static boolean isSupportedFormat( int glInternalFormat )
	{
		switch( glInternalFormat )
		{
			case GL_RGBA:
			case GL_RGB:
			case GL_ALPHA:
			case GL_LUMINANCE:
			case GL_LUMINANCE_ALPHA:
				return true;
			default:
				return false;
		}
	}

	/**
	 * Called by the render thread after each successful eglMakeCurrent. The limits are read from
	 * the first context that answers.
	 */
	public static void onContextBound()
	{
		if( !isInitialized() )
		{
			gl.enumerate();
		}
	}

	/**
	 * Called by the render thread after each frame, before the swap. Errors that the frame left
	 * are reported here.
	 */
	public static void onFrameDrawn()
	{
		gl.checkGlError();
	}

	/**
	 * Reads the limits and extensions of the current context.
	 */
	public void enumerate()
	{
		IntBuffer value = Utility.newIntBuffer( 1 );
		glGetIntegerv( GL_MAX_TEXTURE_SIZE, value );
		maxTextureSize = value.get( 0 );
		String extensions = glGetString( GL_EXTENSIONS );
		halfFloat = extensions != null && extensions.contains( "GL_OES_vertex_half_float" );
		SysLog.log( "GL20.enumerate() max texture size " + maxTextureSize + ( halfFloat ? ", half floats" : "" ) );
	}

	/**
	 * Drops the errors that a reload left behind, so that they are not blamed on the next call.
	 */
	public void reset()
	{
		for( int i = 0; i < 16 && glGetError() != GL_NO_ERROR; i++ )
		{
		}
	}

	public boolean supportsHalfFloat()
	{
		return halfFloat;
	}

	public boolean isHalfFloatSupported()
	{
		return supportsHalfFloat();
	}

	public void checkGlError()
	{
		int error = glGetError();
		if( error != GL_NO_ERROR )
		{
			SysLog.logError( String.format( "GL error 0x%x at:", error ) );
			StackTraceElement[] elements = Utility.getStackTrace();
			for( int i = 1; i < elements.length; ++i )
			{
				SysLog.logError( "    " + elements[i] );
			}
		}
	}

	public static final int GL_NO_ERROR = 0;
	public static final int GL_ALPHA = 0x1906;
	public static final int GL_RGB = 0x1907;
	public static final int GL_RGBA = 0x1908;
	public static final int GL_LUMINANCE = 0x1909;
	public static final int GL_LUMINANCE_ALPHA = 0x190A;
	public static final int GL_MAX_TEXTURE_SIZE = 0x0D33;
	public static final int GL_EXTENSIONS = 0x1F03;

	public abstract void glActiveTexture(int texture);
	public abstract void glAttachShader(int program, int shader);
	public abstract void glBindAttribLocation(int program, int index, String name);
	public abstract void glBindBuffer(int target, int buffer);
	public abstract void glBindFramebuffer(int target, int framebuffer);
	public abstract void glBindRenderbuffer(int target, int renderbuffer);
	public abstract void glBindTexture(int target, int texture);
	public abstract void glBlendColor(float red, float green, float blue, float alpha);
	public abstract void glBlendEquation(int mode);
	public abstract void glBlendEquationSeparate(int modeRgb, int modeAlpha);
	public abstract void glBlendFunc(int sfactor, int dfactor);
	public abstract void glBlendFuncSeparate(int srcRgb, int dstRgb, int srcAlpha, int dstAlpha);
	public abstract void glBufferData(int target, int size, Buffer data, int usage);
	public abstract void glBufferSubData(int target, int offset, int size, Buffer data);
	public abstract int glCheckFramebufferStatus(int target);
	public abstract void glClear(int mask);
	public abstract void glClearColor(float red, float green, float blue, float alpha);
	public abstract void glClearDepthf(float depth);
	public abstract void glClearStencil(int stencil);
	public abstract void glColorMask(boolean red, boolean green, boolean blue, boolean alpha);
	public abstract void glCompileShader(int shader);
	public abstract void glCompressedTexImage2D(int target, int level, int internalformat, int width, int height, int border, int imageSize, Buffer data);
	public abstract void glCompressedTexSubImage2D(int target, int level, int xoffset, int yoffset, int width, int height, int format, int imageSize, Buffer data);
	public abstract void glCopyTexImage2D(int target, int level, int internalformat, int x, int y, int width, int height, int border);
	public abstract void glCopyTexSubImage2D(int target, int level, int xoffset, int yoffset, int x, int y, int width, int height);
	public abstract int glCreateProgram();
	public abstract int glCreateShader(int type);
	public abstract void glCullFace(int mode);
	public abstract void glDeleteBuffers(int n, IntBuffer buffers);
	public abstract void glDeleteFramebuffers(int n, IntBuffer framebuffers);
	public abstract void glDeleteProgram(int program);
	public abstract void glDeleteRenderbuffers(int n, IntBuffer renderbuffers);
	public abstract void glDeleteShader(int shader);
	public abstract void glDeleteTextures(int n, IntBuffer textures);
	public abstract void glDepthFunc(int func);
	public abstract void glDepthMask(boolean flag);
	public abstract void glDepthRangef(float zNear, float zFar);
	public abstract void glDetachShader(int program, int shader);
	public abstract void glDisable(int cap);
	public abstract void glDisableVertexAttribArray(int index);
	public abstract void glDrawArrays(int mode, int first, int count);
	public abstract void glDrawElements(int mode, int count, int type, Buffer indices);
	public abstract void glDrawElements(int mode, int count, int type, int indicesOffset);
	public abstract void glEnable(int cap);
	public abstract void glEnableVertexAttribArray(int index);
	public abstract void glFinish();
	public abstract void glFlush();
	public abstract void glFramebufferRenderbuffer(int target, int attachment, int renderbuffertarget, int renderbuffer);
	public abstract void glFramebufferTexture2D(int target, int attachment, int textarget, int texture, int level);
	public abstract void glFrontFace(int mode);
	public abstract void glGenBuffers(int n, IntBuffer buffers);
	public abstract void glGenerateMipmap(int target);
	public abstract void glGenFramebuffers(int n, IntBuffer framebuffers);
	public abstract void glGenRenderbuffers(int n, IntBuffer renderbuffers);
	public abstract void glGenTextures(int n, IntBuffer textures);
	public abstract void glGetAttachedShaders(int program, int maxCount, IntBuffer count, IntBuffer shaders);
	public abstract int glGetAttribLocation(int program, String name);
	public abstract void glGetBooleanv(int pname, IntBuffer params);
	public abstract void glGetBufferParameteriv(int target, int pname, IntBuffer params);
	public abstract int glGetError();
	public abstract void glGetFloatv(int pname, FloatBuffer params);
	public abstract void glGetFramebufferAttachmentParameteriv(int target, int attachment, int pname, IntBuffer params);
	public abstract void glGetIntegerv(int pname, IntBuffer params);
	public abstract void glGetProgramiv(int program, int pname, IntBuffer params);
	public abstract String glGetProgramInfoLog(int program);
	public abstract void glGetRenderbufferParameteriv(int target, int pname, IntBuffer params);
	public abstract void glGetShaderiv(int shader, int pname, IntBuffer params);
	public abstract String glGetShaderInfoLog(int shader);
	public abstract void glGetShaderPrecisionFormat(int shaderType, int precisionType, IntBuffer range, IntBuffer precision);
	public abstract String glGetString(int name);
	public abstract void glGetTexParameterfv(int target, int pname, FloatBuffer params);
	public abstract void glGetTexParameteriv(int target, int pname, IntBuffer params);
	public abstract void glGetUniformfv(int program, int location, FloatBuffer params);
	public abstract void glGetUniformiv(int program, int location, IntBuffer params);
	public abstract int glGetUniformLocation(int program, String name);
	public abstract void glGetVertexAttribfv(int index, int pname, FloatBuffer params);
	public abstract void glGetVertexAttribiv(int index, int pname, IntBuffer params);
	public abstract void glHint(int target, int mode);
	public abstract boolean glIsBuffer(int buffer);
	public abstract boolean glIsEnabled(int cap);
	public abstract boolean glIsFramebuffer(int framebuffer);
	public abstract boolean glIsProgram(int program);
	public abstract boolean glIsRenderbuffer(int renderbuffer);
	public abstract boolean glIsShader(int shader);
	public abstract boolean glIsTexture(int texture);
	public abstract void glLineWidth(float width);
	public abstract void glLinkProgram(int program);
	public abstract void glPixelStorei(int pname, int param);
	public abstract void glPolygonOffset(float factor, float units);
	public abstract void glReadPixels(int x, int y, int width, int height, int format, int type, Buffer pixels);
	public abstract void glReleaseShaderCompiler();
	public abstract void glRenderbufferStorage(int target, int internalformat, int width, int height);
	public abstract void glSampleCoverage(float value, boolean invert);
	public abstract void glScissor(int x, int y, int width, int height);
	public abstract void glShaderBinary(int n, IntBuffer shaders, int binaryformat, Buffer binary, int length);
	public abstract void glShaderSource(int shader, String source);
	public abstract void glStencilFunc(int func, int ref, int mask);
	public abstract void glStencilFuncSeparate(int face, int func, int ref, int mask);
	public abstract void glStencilMask(int mask);
	public abstract void glStencilMaskSeparate(int face, int mask);
	public abstract void glStencilOp(int fail, int zfail, int zpass);
	public abstract void glStencilOpSeparate(int face, int fail, int zfail, int zpass);
	public abstract void glTexImage2D(int target, int level, int internalformat, int width, int height, int border, int format, int type, Buffer pixels);
	public abstract void glTexParameterf(int target, int pname, float param);
	public abstract void glTexParameterfv(int target, int pname, FloatBuffer params);
	public abstract void glTexParameteri(int target, int pname, int param);
	public abstract void glTexParameteriv(int target, int pname, IntBuffer params);
	public abstract void glTexSubImage2D(int target, int level, int xoffset, int yoffset, int width, int height, int format, int type, Buffer pixels);
	public abstract void glUniform1f(int location, float x);
	public abstract void glUniform1fv(int location, int count, FloatBuffer value);
	public abstract void glUniform1i(int location, int x);
	public abstract void glUniform1iv(int location, int count, IntBuffer value);
	public abstract void glUniform2f(int location, float x, float y);
	public abstract void glUniform2fv(int location, int count, FloatBuffer value);
	public abstract void glUniform2i(int location, int x, int y);
	public abstract void glUniform2iv(int location, int count, IntBuffer value);
	public abstract void glUniform3f(int location, float x, float y, float z);
	public abstract void glUniform3fv(int location, int count, FloatBuffer value);
	public abstract void glUniform3i(int location, int x, int y, int z);
	public abstract void glUniform3iv(int location, int count, IntBuffer value);
	public abstract void glUniform4f(int location, float x, float y, float z, float w);
	public abstract void glUniform4fv(int location, int count, FloatBuffer value);
	public abstract void glUniform4i(int location, int x, int y, int z, int w);
	public abstract void glUniform4iv(int location, int count, IntBuffer value);
	public abstract void glUniformMatrix2fv(int location, int count, boolean transpose, FloatBuffer value);
	public abstract void glUniformMatrix3fv(int location, int count, boolean transpose, FloatBuffer value);
	public abstract void glUniformMatrix4fv(int location, int count, boolean transpose, FloatBuffer value);
	public abstract void glUseProgram(int program);
	public abstract void glValidateProgram(int program);
	public abstract void glVertexAttrib1f(int index, float x);
	public abstract void glVertexAttrib1fv(int index, FloatBuffer values);
	public abstract void glVertexAttrib2f(int index, float x, float y);
	public abstract void glVertexAttrib2fv(int index, FloatBuffer values);
	public abstract void glVertexAttrib3f(int index, float x, float y, float z);
	public abstract void glVertexAttrib3fv(int index, FloatBuffer values);
	public abstract void glVertexAttrib4f(int index, float x, float y, float z, float w);
	public abstract void glVertexAttrib4fv(int index, FloatBuffer values);
	public abstract void glVertexAttribPointer(int index, int size, int type, boolean normalized, int stride, Buffer pointer);
	public abstract void glVertexAttribPointer(int index, int size, int type, boolean normalized, int stride, int offset);
	public abstract void glViewport(int x, int y, int width, int height);
}
