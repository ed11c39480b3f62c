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

	public abstract void glActiveTexture(int arg0);
	public abstract void glAttachShader(int arg0, int arg1);
	public abstract void glBindAttribLocation(int arg0, int arg1, String arg2);
	public abstract void glBindBuffer(int arg0, int arg1);
	public abstract void glBindFramebuffer(int arg0, int arg1);
	public abstract void glBindRenderbuffer(int arg0, int arg1);
	public abstract void glBindTexture(int arg0, int arg1);
	public abstract void glBlendColor(float arg0, float arg1, float arg2, float arg3);
	public abstract void glBlendEquation(int arg0);
	public abstract void glBlendEquationSeparate(int arg0, int arg1);
	public abstract void glBlendFunc(int arg0, int arg1);
	public abstract void glBlendFuncSeparate(int arg0, int arg1, int arg2, int arg3);
	public abstract void glBufferData(int arg0, int arg1, Buffer arg2, int arg3);
	public abstract void glBufferSubData(int arg0, int arg1, int arg2, Buffer arg3);
	public abstract int glCheckFramebufferStatus(int arg0);
	public abstract void glClear(int arg0);
	public abstract void glClearColor(float arg0, float arg1, float arg2, float arg3);
	public abstract void glClearDepthf(float arg0);
	public abstract void glClearStencil(int arg0);
	public abstract void glColorMask(boolean arg0, boolean arg1, boolean arg2, boolean arg3);
	public abstract void glCompileShader(int arg0);
	public abstract void glCompressedTexImage2D(int arg0, int arg1, int arg2, int arg3, int arg4, int arg5, int arg6, Buffer arg7);
	public abstract void glCompressedTexSubImage2D(int arg0, int arg1, int arg2, int arg3, int arg4, int arg5, int arg6, int arg7, Buffer arg8);
	public abstract void glCopyTexImage2D(int arg0, int arg1, int arg2, int arg3, int arg4, int arg5, int arg6, int arg7);
	public abstract void glCopyTexSubImage2D(int arg0, int arg1, int arg2, int arg3, int arg4, int arg5, int arg6, int arg7);
	public abstract int glCreateProgram();
	public abstract int glCreateShader(int arg0);
	public abstract void glCullFace(int arg0);
	public abstract void glDeleteBuffers(int arg0, IntBuffer arg1);
	public abstract void glDeleteFramebuffers(int arg0, IntBuffer arg1);
	public abstract void glDeleteProgram(int arg0);
	public abstract void glDeleteRenderbuffers(int arg0, IntBuffer arg1);
	public abstract void glDeleteShader(int arg0);
	public abstract void glDeleteTextures(int arg0, IntBuffer arg1);
	public abstract void glDepthFunc(int arg0);
	public abstract void glDepthMask(boolean arg0);
	public abstract void glDepthRangef(float arg0, float arg1);
	public abstract void glDetachShader(int arg0, int arg1);
	public abstract void glDisable(int arg0);
	public abstract void glDisableVertexAttribArray(int arg0);
	public abstract void glDrawArrays(int arg0, int arg1, int arg2);
	public abstract void glDrawElements(int arg0, int arg1, int arg2, Buffer arg3);
	public abstract void glDrawElements(int arg0, int arg1, int arg2, int arg3);
	public abstract void glEnable(int arg0);
	public abstract void glEnableVertexAttribArray(int arg0);
	public abstract void glFinish();
	public abstract void glFlush();
	public abstract void glFramebufferRenderbuffer(int arg0, int arg1, int arg2, int arg3);
	public abstract void glFramebufferTexture2D(int arg0, int arg1, int arg2, int arg3, int arg4);
	public abstract void glFrontFace(int arg0);
	public abstract void glGenBuffers(int arg0, IntBuffer arg1);
	public abstract void glGenerateMipmap(int arg0);
	public abstract void glGenFramebuffers(int arg0, IntBuffer arg1);
	public abstract void glGenRenderbuffers(int arg0, IntBuffer arg1);
	public abstract void glGenTextures(int arg0, IntBuffer arg1);
	public abstract void glGetAttachedShaders(int arg0, int arg1, IntBuffer arg2, IntBuffer arg3);
	public abstract int glGetAttribLocation(int arg0, String arg1);
	public abstract void glGetBooleanv(int arg0, IntBuffer arg1);
	public abstract void glGetBufferParameteriv(int arg0, int arg1, IntBuffer arg2);
	public abstract int glGetError();
	public abstract void glGetFloatv(int arg0, FloatBuffer arg1);
	public abstract void glGetFramebufferAttachmentParameteriv(int arg0, int arg1, int arg2, IntBuffer arg3);
	public abstract void glGetIntegerv(int arg0, IntBuffer arg1);
	public abstract void glGetProgramiv(int arg0, int arg1, IntBuffer arg2);
	public abstract String glGetProgramInfoLog(int arg0);
	public abstract void glGetRenderbufferParameteriv(int arg0, int arg1, IntBuffer arg2);
	public abstract void glGetShaderiv(int arg0, int arg1, IntBuffer arg2);
	public abstract String glGetShaderInfoLog(int arg0);
	public abstract void glGetShaderPrecisionFormat(int arg0, int arg1, IntBuffer arg2, IntBuffer arg3);
	public abstract String glGetString(int arg0);
	public abstract void glGetTexParameterfv(int arg0, int arg1, FloatBuffer arg2);
	public abstract void glGetTexParameteriv(int arg0, int arg1, IntBuffer arg2);
	public abstract void glGetUniformfv(int arg0, int arg1, FloatBuffer arg2);
	public abstract void glGetUniformiv(int arg0, int arg1, IntBuffer arg2);
	public abstract int glGetUniformLocation(int arg0, String arg1);
	public abstract void glGetVertexAttribfv(int arg0, int arg1, FloatBuffer arg2);
	public abstract void glGetVertexAttribiv(int arg0, int arg1, IntBuffer arg2);
	public abstract void glHint(int arg0, int arg1);
	public abstract boolean glIsBuffer(int arg0);
	public abstract boolean glIsEnabled(int arg0);
	public abstract boolean glIsFramebuffer(int arg0);
	public abstract boolean glIsProgram(int arg0);
	public abstract boolean glIsRenderbuffer(int arg0);
	public abstract boolean glIsShader(int arg0);
	public abstract boolean glIsTexture(int arg0);
	public abstract void glLineWidth(float arg0);
	public abstract void glLinkProgram(int arg0);
	public abstract void glPixelStorei(int arg0, int arg1);
	public abstract void glPolygonOffset(float arg0, float arg1);
	public abstract void glReadPixels(int arg0, int arg1, int arg2, int arg3, int arg4, int arg5, Buffer arg6);
	public abstract void glReleaseShaderCompiler();
	public abstract void glRenderbufferStorage(int arg0, int arg1, int arg2, int arg3);
	public abstract void glSampleCoverage(float arg0, boolean arg1);
	public abstract void glScissor(int arg0, int arg1, int arg2, int arg3);
	public abstract void glShaderBinary(int arg0, IntBuffer arg1, int arg2, Buffer arg3, int arg4);
	public abstract void glShaderSource(int arg0, String arg1);
	public abstract void glStencilFunc(int arg0, int arg1, int arg2);
	public abstract void glStencilFuncSeparate(int arg0, int arg1, int arg2, int arg3);
	public abstract void glStencilMask(int arg0);
	public abstract void glStencilMaskSeparate(int arg0, int arg1);
	public abstract void glStencilOp(int arg0, int arg1, int arg2);
	public abstract void glStencilOpSeparate(int arg0, int arg1, int arg2, int arg3);
	public abstract void glTexImage2D(int arg0, int arg1, int arg2, int arg3, int arg4, int arg5, int arg6, int arg7, Buffer arg8);
	public abstract void glTexParameterf(int arg0, int arg1, float arg2);
	public abstract void glTexParameterfv(int arg0, int arg1, FloatBuffer arg2);
	public abstract void glTexParameteri(int arg0, int arg1, int arg2);
	public abstract void glTexParameteriv(int arg0, int arg1, IntBuffer arg2);
	public abstract void glTexSubImage2D(int arg0, int arg1, int arg2, int arg3, int arg4, int arg5, int arg6, int arg7, Buffer arg8);
	public abstract void glUniform1f(int arg0, float arg1);
	public abstract void glUniform1fv(int arg0, int arg1, FloatBuffer arg2);
	public abstract void glUniform1i(int arg0, int arg1);
	public abstract void glUniform1iv(int arg0, int arg1, IntBuffer arg2);
	public abstract void glUniform2f(int arg0, float arg1, float arg2);
	public abstract void glUniform2fv(int arg0, int arg1, FloatBuffer arg2);
	public abstract void glUniform2i(int arg0, int arg1, int arg2);
	public abstract void glUniform2iv(int arg0, int arg1, IntBuffer arg2);
	public abstract void glUniform3f(int arg0, float arg1, float arg2, float arg3);
	public abstract void glUniform3fv(int arg0, int arg1, FloatBuffer arg2);
	public abstract void glUniform3i(int arg0, int arg1, int arg2, int arg3);
	public abstract void glUniform3iv(int arg0, int arg1, IntBuffer arg2);
	public abstract void glUniform4f(int arg0, float arg1, float arg2, float arg3, float arg4);
	public abstract void glUniform4fv(int arg0, int arg1, FloatBuffer arg2);
	public abstract void glUniform4i(int arg0, int arg1, int arg2, int arg3, int arg4);
	public abstract void glUniform4iv(int arg0, int arg1, IntBuffer arg2);
	public abstract void glUniformMatrix2fv(int arg0, int arg1, boolean arg2, FloatBuffer arg3);
	public abstract void glUniformMatrix3fv(int arg0, int arg1, boolean arg2, FloatBuffer arg3);
	public abstract void glUniformMatrix4fv(int arg0, int arg1, boolean arg2, FloatBuffer arg3);
	public abstract void glUseProgram(int arg0);
	public abstract void glValidateProgram(int arg0);
	public abstract void glVertexAttrib1f(int arg0, float arg1);
	public abstract void glVertexAttrib1fv(int arg0, FloatBuffer arg1);
	public abstract void glVertexAttrib2f(int arg0, float arg1, float arg2);
	public abstract void glVertexAttrib2fv(int arg0, FloatBuffer arg1);
	public abstract void glVertexAttrib3f(int arg0, float arg1, float arg2, float arg3);
	public abstract void glVertexAttrib3fv(int arg0, FloatBuffer arg1);
	public abstract void glVertexAttrib4f(int arg0, float arg1, float arg2, float arg3, float arg4);
	public abstract void glVertexAttrib4fv(int arg0, FloatBuffer arg1);
	public abstract void glVertexAttribPointer(int arg0, int arg1, int arg2, boolean arg3, int arg4, Buffer arg5);
	public abstract void glVertexAttribPointer(int arg0, int arg1, int arg2, boolean arg3, int arg4, int arg5);
	public abstract void glViewport(int arg0, int arg1, int arg2, int arg3);
}
