package unnamed;

import android.annotation.SuppressLint;

import valrarix._engine30.GL20;

import java.nio.Buffer;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;

/**
 * Forwards every GL20 call unchanged to the static android.opengl.GLES20 bindings and holds no
 * state of its own. Each call acts on the EGL context current on the calling thread, so callers
 * must stay on the GL thread. The lint annotation turns off the API-level check for the whole
 * class, so nothing here stops a call the running device lacks.
 */
@SuppressLint("NewApi")
public class AndroidGles20Delegate extends GL20 
{
	/**
	 * With no fields, every instance behaves the same; the byte overload below is the only way in
	 * from outside the class.
	 */
	private AndroidGles20Delegate() {}
	
	// Package-visible entry point to the private constructor; the argument is ignored.
	AndroidGles20Delegate(byte unused) 
	{ this(); }
	
	/**
	 * Takes GL_TEXTURE0 + unit. A sampler uniform set through glUniform1i takes the plain unit
	 * index instead.
	 */
	@Override
	public void glActiveTexture(int arg0) 
	{ android.opengl.GLES20.glActiveTexture(arg0); }
	
	@Override
	public void glAttachShader(int arg0, int arg1) 
	{ android.opengl.GLES20.glAttachShader(arg0, arg1); }
	
	/**
	 * The binding only takes effect at the next glLinkProgram.
	 */
	@Override
	public void glBindAttribLocation(int arg0, int arg1, String arg2) 
	{ android.opengl.GLES20.glBindAttribLocation(arg0, arg1, arg2); }
	
	@Override
	public void glBindBuffer(int arg0, int arg1) 
	{ android.opengl.GLES20.glBindBuffer(arg0, arg1); }
	
	@Override
	public void glBindFramebuffer(int arg0, int arg1) 
	{ android.opengl.GLES20.glBindFramebuffer(arg0, arg1); }
	
	@Override
	public void glBindRenderbuffer(int arg0, int arg1) 
	{ android.opengl.GLES20.glBindRenderbuffer(arg0, arg1); }
	
	@Override
	public void glBindTexture(int arg0, int arg1) 
	{ android.opengl.GLES20.glBindTexture(arg0, arg1); }
	
	@Override
	public void glBlendColor(float arg0, float arg1, float arg2, float arg3) 
	{ android.opengl.GLES20.glBlendColor(arg0, arg1, arg2, arg3); }
	
	@Override
	public void glBlendEquation(int arg0) 
	{ android.opengl.GLES20.glBlendEquation(arg0); }
	
	@Override
	public void glBlendEquationSeparate(int arg0, int arg1)
	{ android.opengl.GLES20.glBlendEquationSeparate(arg0, arg1); }
	
	@Override
	public void glBlendFunc(int arg0, int arg1) 
	{ android.opengl.GLES20.glBlendFunc(arg0, arg1); }
	
	@Override
	public void glBlendFuncSeparate(int arg0, int arg1, int arg2, int arg3) 
	{ android.opengl.GLES20.glBlendFuncSeparate(arg0, arg1, arg2, arg3); }
	
	/**
	 * arg1 is a size in bytes, not elements, so 100 floats need 400. A null buffer only reserves
	 * storage.
	 */
	@Override
	public void glBufferData(int arg0, int arg1, Buffer arg2, int arg3) 
	{ android.opengl.GLES20.glBufferData(arg0, arg1, arg2, arg3); }
	
	/**
	 * arg1 and arg2 are a byte offset and a byte length, and they must lie inside the size given
	 * to glBufferData.
	 */
	@Override
	public void glBufferSubData(int arg0, int arg1, int arg2, Buffer arg3) 
	{ android.opengl.GLES20.glBufferSubData(arg0, arg1, arg2, arg3); }
	
	/**
	 * Only GL_FRAMEBUFFER_COMPLETE means the bound framebuffer can be drawn to or read from.
	 */
	@Override
	public int glCheckFramebufferStatus(int arg0) 
	{ return android.opengl.GLES20.glCheckFramebufferStatus(arg0); }
	
	@Override
	public void glClear(int arg0) 
	{ android.opengl.GLES20.glClear(arg0); }
	
	@Override
	public void glClearColor(float arg0, float arg1, float arg2, float arg3) 
	{ android.opengl.GLES20.glClearColor(arg0, arg1, arg2, arg3); }
	
	/**
	 * Clamped to [0,1].
	 */
	@Override
	public void glClearDepthf(float arg0) 
	{ android.opengl.GLES20.glClearDepthf(arg0); }
	
	@Override
	public void glClearStencil(int arg0) 
	{ android.opengl.GLES20.glClearStencil(arg0); }
	
	/**
	 * The mask also limits what glClear writes.
	 */
	@Override
	public void glColorMask(boolean arg0, boolean arg1, boolean arg2, boolean arg3) 
	{ android.opengl.GLES20.glColorMask(arg0, arg1, arg2, arg3); }
	
	@Override
	public void glCompileShader(int arg0) 
	{ android.opengl.GLES20.glCompileShader(arg0); }
	
	@Override
	public void glCompressedTexImage2D(int arg0, int arg1, int arg2, int arg3, int arg4, int arg5, int arg6, Buffer arg7) 
	{ android.opengl.GLES20.glCompressedTexImage2D(arg0, arg1, arg2, arg3, arg4, arg5, arg6, arg7); }
	
	@Override
	public void glCompressedTexSubImage2D(int arg0, int arg1, int arg2, int arg3, int arg4, int arg5, int arg6, int arg7, Buffer arg8) 
	{ android.opengl.GLES20.glCompressedTexSubImage2D(arg0, arg1, arg2, arg3, arg4, arg5, arg6, arg7, arg8); }
	
	@Override
	public void glCopyTexImage2D(int arg0, int arg1, int arg2, int arg3, int arg4, int arg5, int arg6, int arg7) 
	{ android.opengl.GLES20.glCopyTexImage2D(arg0, arg1, arg2, arg3, arg4, arg5, arg6, arg7); }
	
	@Override
	public void glCopyTexSubImage2D(int arg0, int arg1, int arg2, int arg3, int arg4, int arg5, int arg6, int arg7) 
	{ android.opengl.GLES20.glCopyTexSubImage2D(arg0, arg1, arg2, arg3, arg4, arg5, arg6, arg7); }
	
	/**
	 * Returns 0 on failure, and 0 is never a valid program name.
	 */
	@Override
	public int glCreateProgram() 
	{ return android.opengl.GLES20.glCreateProgram(); }
	
	/**
	 * Returns 0 on failure or for an unknown shader type.
	 */
	@Override
	public int glCreateShader(int arg0) 
	{ return android.opengl.GLES20.glCreateShader(arg0); }
	
	@Override
	public void glCullFace(int arg0) 
	{ android.opengl.GLES20.glCullFace(arg0); }
	
	@Override
	public void glDeleteBuffers(int arg0, IntBuffer arg1) 
	{ android.opengl.GLES20.glDeleteBuffers(arg0, arg1); }
	
	@Override
	public void glDeleteFramebuffers(int arg0, IntBuffer arg1) 
	{ android.opengl.GLES20.glDeleteFramebuffers(arg0, arg1); }
	
	@Override
	public void glDeleteProgram(int arg0) 
	{ android.opengl.GLES20.glDeleteProgram(arg0); }
	
	@Override
	public void glDeleteRenderbuffers(int arg0, IntBuffer arg1) 
	{ android.opengl.GLES20.glDeleteRenderbuffers(arg0, arg1); }
	
	/**
	 * If the shader is still attached to a program, deletion waits until it is detached.
	 */
	@Override
	public void glDeleteShader(int arg0) 
	{ android.opengl.GLES20.glDeleteShader(arg0); }
	
	@Override
	public void glDeleteTextures(int arg0, IntBuffer arg1) 
	{ android.opengl.GLES20.glDeleteTextures(arg0, arg1); }
	
	@Override
	public void glDepthFunc(int arg0) 
	{ android.opengl.GLES20.glDepthFunc(arg0); }
	
	/**
	 * A false mask also stops glClear from clearing depth.
	 */
	@Override
	public void glDepthMask(boolean arg0) 
	{ android.opengl.GLES20.glDepthMask(arg0); }
	
	/**
	 * Both values are clamped to [0,1].
	 */
	@Override
	public void glDepthRangef(float arg0, float arg1) 
	{ android.opengl.GLES20.glDepthRangef(arg0, arg1); }
	
	@Override
	public void glDetachShader(int arg0, int arg1) 
	{ android.opengl.GLES20.glDetachShader(arg0, arg1); }
	
	@Override
	public void glDisable(int arg0) 
	{ android.opengl.GLES20.glDisable(arg0); }
	
	@Override
	public void glDisableVertexAttribArray(int arg0) 
	{ android.opengl.GLES20.glDisableVertexAttribArray(arg0); }
	
	@Override
	public void glDrawArrays(int arg0, int arg1, int arg2) 
	{ android.opengl.GLES20.glDrawArrays(arg0, arg1, arg2); }
	
	/**
	 * This form reads indices from client memory starting at the buffer's current position, so the
	 * caller positions or rewinds it first.
	 */
	@Override
	public void glDrawElements(int arg0, int arg1, int arg2, Buffer arg3) 
	{ android.opengl.GLES20.glDrawElements(arg0, arg1, arg2, arg3); }
	
	/**
	 * This form takes arg3 as a byte offset into the bound GL_ELEMENT_ARRAY_BUFFER, not a pointer.
	 * With GL_UNSIGNED_SHORT indices, an offset of 12 skips the first 6 indices.
	 */
	@Override
	public void glDrawElements(int arg0, int arg1, int arg2, int arg3) 
	{ android.opengl.GLES20.glDrawElements(arg0, arg1, arg2, arg3); }
	
	@Override
	public void glEnable(int arg0) 
	{ android.opengl.GLES20.glEnable(arg0); }
	
	@Override
	public void glEnableVertexAttribArray(int arg0) 
	{ android.opengl.GLES20.glEnableVertexAttribArray(arg0); }
	
	@Override
	public void glFinish() 
	{ android.opengl.GLES20.glFinish(); }
	
	@Override
	public void glFlush() 
	{ android.opengl.GLES20.glFlush(); }
	
	@Override
	public void glFramebufferRenderbuffer(int arg0, int arg1, int arg2, int arg3) 
	{ android.opengl.GLES20.glFramebufferRenderbuffer(arg0, arg1, arg2, arg3); }
	
	@Override
	public void glFramebufferTexture2D(int arg0, int arg1, int arg2, int arg3, int arg4) 
	{ android.opengl.GLES20.glFramebufferTexture2D(arg0, arg1, arg2, arg3, arg4); }
	
	@Override
	public void glFrontFace(int arg0) 
	{ android.opengl.GLES20.glFrontFace(arg0); }
	
	/**
	 * The buffer must have at least arg0 ints remaining. The same holds for the other glGen* and
	 * glDelete* calls.
	 */
	@Override
	public void glGenBuffers(int arg0, IntBuffer arg1) 
	{ android.opengl.GLES20.glGenBuffers(arg0, arg1); }
	
	/**
	 * In ES 2.0 this fails with GL_INVALID_OPERATION for non-power-of-two sizes.
	 */
	@Override
	public void glGenerateMipmap(int arg0) 
	{ android.opengl.GLES20.glGenerateMipmap(arg0); }
	
	@Override
	public void glGenFramebuffers(int arg0, IntBuffer arg1) 
	{ android.opengl.GLES20.glGenFramebuffers(arg0, arg1); }
	
	@Override
	public void glGenRenderbuffers(int arg0, IntBuffer arg1) 
	{ android.opengl.GLES20.glGenRenderbuffers(arg0, arg1); }
	
	@Override
	public void glGenTextures(int arg0, IntBuffer arg1) 
	{ android.opengl.GLES20.glGenTextures(arg0, arg1); }
	
	@Override
	public void glGetAttachedShaders(int arg0, int arg1, IntBuffer arg2, IntBuffer arg3) 
	{ android.opengl.GLES20.glGetAttachedShaders(arg0, arg1, arg2, arg3); }
	
	/**
	 * Returns -1 when the attribute is not active in the linked program.
	 */
	@Override
	public int glGetAttribLocation(int arg0, String arg1) 
	{ return android.opengl.GLES20.glGetAttribLocation(arg0, arg1); }
	
	/**
	 * GL booleans come back as ints, 0 or 1.
	 */
	@Override
	public void glGetBooleanv(int arg0, IntBuffer arg1) 
	{ android.opengl.GLES20.glGetBooleanv(arg0, arg1); }
	
	@Override
	public void glGetBufferParameteriv(int arg0, int arg1, IntBuffer arg2)
	{ android.opengl.GLES20.glGetBufferParameteriv(arg0, arg1, arg2); }
	
	/**
	 * Each call returns and clears only one error flag. Loop until GL_NO_ERROR to drain them all.
	 */
	@Override
	public int glGetError() 
	{ return android.opengl.GLES20.glGetError(); }
	
	@Override
	public void glGetFloatv(int arg0, FloatBuffer arg1) 
	{ android.opengl.GLES20.glGetFloatv(arg0, arg1); }
	
	@Override
	public void glGetFramebufferAttachmentParameteriv(int arg0, int arg1, int arg2, IntBuffer arg3) 
	{ android.opengl.GLES20.glGetFramebufferAttachmentParameteriv(arg0, arg1, arg2, arg3); }
	
	@Override
	public void glGetIntegerv(int arg0, IntBuffer arg1) 
	{ android.opengl.GLES20.glGetIntegerv(arg0, arg1); }
	
	@Override
	public void glGetProgramiv(int arg0, int arg1, IntBuffer arg2) 
	{ android.opengl.GLES20.glGetProgramiv(arg0, arg1, arg2); }
	
	@Override
	public String glGetProgramInfoLog(int arg0) 
	{ return android.opengl.GLES20.glGetProgramInfoLog(arg0); }
	
	@Override
	public void glGetRenderbufferParameteriv(int arg0, int arg1, IntBuffer arg2) 
	{ android.opengl.GLES20.glGetRenderbufferParameteriv(arg0, arg1, arg2); }
	
	@Override
	public void glGetShaderiv(int arg0, int arg1, IntBuffer arg2) 
	{ android.opengl.GLES20.glGetShaderiv(arg0, arg1, arg2); }
	
	@Override
	public String glGetShaderInfoLog(int arg0) 
	{ return android.opengl.GLES20.glGetShaderInfoLog(arg0); }
	
	@Override
	public void glGetShaderPrecisionFormat(int arg0, int arg1, IntBuffer arg2, IntBuffer arg3) 
	{ android.opengl.GLES20.glGetShaderPrecisionFormat(arg0, arg1, arg2, arg3); }
	
	@Override
	public String glGetString(int arg0) 
	{ return android.opengl.GLES20.glGetString(arg0); }
	
	@Override
	public void glGetTexParameterfv(int arg0, int arg1, FloatBuffer arg2) 
	{ android.opengl.GLES20.glGetTexParameterfv(arg0, arg1, arg2); }
	
	@Override
	public void glGetTexParameteriv(int arg0, int arg1, IntBuffer arg2) 
	{ android.opengl.GLES20.glGetTexParameteriv(arg0, arg1, arg2); }
	
	@Override
	public void glGetUniformfv(int arg0, int arg1, FloatBuffer arg2) 
	{ android.opengl.GLES20.glGetUniformfv(arg0, arg1, arg2); }
	
	@Override
	public void glGetUniformiv(int arg0, int arg1, IntBuffer arg2) 
	{ android.opengl.GLES20.glGetUniformiv(arg0, arg1, arg2); }
	
	/**
	 * Returns -1 for a name that is missing or optimized out. glUniform* with location -1 is
	 * silently ignored, so a typo shows no error.
	 */
	@Override
	public int glGetUniformLocation(int arg0, String arg1) 
	{ return android.opengl.GLES20.glGetUniformLocation(arg0, arg1); }
	
	@Override
	public void glGetVertexAttribfv(int arg0, int arg1, FloatBuffer arg2) 
	{ android.opengl.GLES20.glGetVertexAttribfv(arg0, arg1, arg2); }
	
	@Override
	public void glGetVertexAttribiv(int arg0, int arg1, IntBuffer arg2) 
	{ android.opengl.GLES20.glGetVertexAttribiv(arg0, arg1, arg2); }
	
	@Override
	public void glHint(int arg0, int arg1) 
	{ android.opengl.GLES20.glHint(arg0, arg1); }
	
	@Override
	public boolean glIsBuffer(int arg0) 
	{ return android.opengl.GLES20.glIsBuffer(arg0); }
	
	@Override
	public boolean glIsEnabled(int arg0) 
	{ return android.opengl.GLES20.glIsEnabled(arg0); }
	
	@Override
	public boolean glIsFramebuffer(int arg0) 
	{ return android.opengl.GLES20.glIsFramebuffer(arg0); }
	
	@Override
	public boolean glIsProgram(int arg0) 
	{ return android.opengl.GLES20.glIsProgram(arg0); }
	
	@Override
	public boolean glIsRenderbuffer(int arg0) 
	{ return android.opengl.GLES20.glIsRenderbuffer(arg0); }
	
	@Override
	public boolean glIsShader(int arg0) 
	{ return android.opengl.GLES20.glIsShader(arg0); }
	
	@Override
	public boolean glIsTexture(int arg0) 
	{ return android.opengl.GLES20.glIsTexture(arg0); }
	
	@Override
	public void glLineWidth(float arg0) 
	{ android.opengl.GLES20.glLineWidth(arg0); }
	
	@Override
	public void glLinkProgram(int arg0) 
	{ android.opengl.GLES20.glLinkProgram(arg0); }
	
	/**
	 * Changes the row padding assumed by every later texture upload and glReadPixels.
	 */
	@Override
	public void glPixelStorei(int arg0, int arg1) 
	{ android.opengl.GLES20.glPixelStorei(arg0, arg1); }
	
	@Override
	public void glPolygonOffset(float arg0, float arg1) 
	{ android.opengl.GLES20.glPolygonOffset(arg0, arg1); }
	
	/**
	 * GL_RGBA with GL_UNSIGNED_BYTE is always accepted. A 64x64 read then needs 64*64*4 = 16384
	 * bytes from the buffer's position.
	 */
	@Override
	public void glReadPixels(int arg0, int arg1, int arg2, int arg3, int arg4, int arg5, Buffer arg6) 
	{ android.opengl.GLES20.glReadPixels(arg0, arg1, arg2, arg3, arg4, arg5, arg6); }
	
	@Override
	public void glReleaseShaderCompiler() 
	{ android.opengl.GLES20.glReleaseShaderCompiler(); }
	
	@Override
	public void glRenderbufferStorage(int arg0, int arg1, int arg2, int arg3) 
	{ android.opengl.GLES20.glRenderbufferStorage(arg0, arg1, arg2, arg3); }
	
	@Override
	public void glSampleCoverage(float arg0, boolean arg1) 
	{ android.opengl.GLES20.glSampleCoverage(arg0, arg1); }
	
	@Override
	public void glScissor(int arg0, int arg1, int arg2, int arg3) 
	{ android.opengl.GLES20.glScissor(arg0, arg1, arg2, arg3); }
	
	@Override
	public void glShaderBinary(int arg0, IntBuffer arg1, int arg2, Buffer arg3, int arg4) 
	{ android.opengl.GLES20.glShaderBinary(arg0, arg1, arg2, arg3, arg4); }
	
	@Override
	public void glShaderSource(int arg0, String arg1) 
	{ android.opengl.GLES20.glShaderSource(arg0, arg1); }
	
	@Override
	public void glStencilFunc(int arg0, int arg1, int arg2) 
	{ android.opengl.GLES20.glStencilFunc(arg0, arg1, arg2); }
	
	@Override
	public void glStencilFuncSeparate(int arg0, int arg1, int arg2, int arg3) 
	{ android.opengl.GLES20.glStencilFuncSeparate(arg0, arg1, arg2, arg3); }
	
	@Override
	public void glStencilMask(int arg0) 
	{ android.opengl.GLES20.glStencilMask(arg0); }
	
	@Override
	public void glStencilMaskSeparate(int arg0, int arg1) 
	{ android.opengl.GLES20.glStencilMaskSeparate(arg0, arg1); }
	
	@Override
	public void glStencilOp(int arg0, int arg1, int arg2) 
	{ android.opengl.GLES20.glStencilOp(arg0, arg1, arg2); }
	
	@Override
	public void glStencilOpSeparate(int arg0, int arg1, int arg2, int arg3) 
	{ android.opengl.GLES20.glStencilOpSeparate(arg0, arg1, arg2, arg3); }
	
	/**
	 * In ES 2.0, internalformat (arg2) must equal format (arg6). A null buffer allocates storage
	 * without contents. Each row is padded to GL_UNPACK_ALIGNMENT (default 4), so a 5-pixel GL_RGB
	 * row is 15 bytes padded to 16.
	 */
	@Override
	public void glTexImage2D(int arg0, int arg1, int arg2, int arg3, int arg4, int arg5, int arg6, int arg7, Buffer arg8) 
	{ android.opengl.GLES20.glTexImage2D(arg0, arg1, arg2, arg3, arg4, arg5, arg6, arg7, arg8); }
	
	@Override
	public void glTexParameterf(int arg0, int arg1, float arg2) 
	{ android.opengl.GLES20.glTexParameterf(arg0, arg1, arg2); }
	
	@Override
	public void glTexParameterfv(int arg0, int arg1, FloatBuffer arg2) 
	{ android.opengl.GLES20.glTexParameterfv(arg0, arg1, arg2); }
	
	@Override
	public void glTexParameteri(int arg0, int arg1, int arg2) 
	{ android.opengl.GLES20.glTexParameteri(arg0, arg1, arg2); }
	
	@Override
	public void glTexParameteriv(int arg0, int arg1, IntBuffer arg2) 
	{ android.opengl.GLES20.glTexParameteriv(arg0, arg1, arg2); }
	
	@Override
	public void glTexSubImage2D(int arg0, int arg1, int arg2, int arg3, int arg4, int arg5, int arg6, int arg7, Buffer arg8) 
	{ android.opengl.GLES20.glTexSubImage2D(arg0, arg1, arg2, arg3, arg4, arg5, arg6, arg7, arg8); }
		
	@Override
	public void glUniform1f(int arg0, float arg1)
	{ android.opengl.GLES20.glUniform1f(arg0, arg1); }
	
	/**
	 * The count is in vectors, not floats. The same rule holds for every *fv and *iv uniform call;
	 * glUniform3fv with count 2 reads 6 values.
	 */
	@Override
	public void glUniform1fv(int arg0, int arg1, FloatBuffer arg2) 
	{ android.opengl.GLES20.glUniform1fv(arg0, arg1, arg2); }
	
	@Override
	public void glUniform1i(int arg0, int arg1) 
	{ android.opengl.GLES20.glUniform1i(arg0, arg1); }
	
	@Override
	public void glUniform1iv(int arg0, int arg1, IntBuffer arg2) 
	{ android.opengl.GLES20.glUniform1iv(arg0, arg1, arg2); }
	
	@Override
	public void glUniform2f(int arg0, float arg1, float arg2) 
	{ android.opengl.GLES20.glUniform2f(arg0, arg1, arg2); }
	
	@Override
	public void glUniform2fv(int arg0, int arg1, FloatBuffer arg2) 
	{ android.opengl.GLES20.glUniform2fv(arg0, arg1, arg2); }
	
	@Override
	public void glUniform2i(int arg0, int arg1, int arg2) 
	{ android.opengl.GLES20.glUniform2i(arg0, arg1, arg2); }
	
	@Override
	public void glUniform2iv(int arg0, int arg1, IntBuffer arg2) 
	{ android.opengl.GLES20.glUniform2iv(arg0, arg1, arg2); }
	
	@Override
	public void glUniform3f(int arg0, float arg1, float arg2, float arg3) 
	{ android.opengl.GLES20.glUniform3f(arg0, arg1, arg2, arg3); }
	
	@Override
	public void glUniform3fv(int arg0, int arg1, FloatBuffer arg2) 
	{ android.opengl.GLES20.glUniform3fv(arg0, arg1, arg2); }
	
	@Override
	public void glUniform3i(int arg0, int arg1, int arg2, int arg3) 
	{ android.opengl.GLES20.glUniform3i(arg0, arg1, arg2, arg3); }
	
	@Override
	public void glUniform3iv(int arg0, int arg1, IntBuffer arg2) 
	{ android.opengl.GLES20.glUniform3iv(arg0, arg1, arg2); }
	
	@Override
	public void glUniform4f(int arg0, float arg1, float arg2, float arg3, float arg4) 
	{ android.opengl.GLES20.glUniform4f(arg0, arg1, arg2, arg3, arg4); }
	
	@Override
	public void glUniform4fv(int arg0, int arg1, FloatBuffer arg2) 
	{ android.opengl.GLES20.glUniform4fv(arg0, arg1, arg2); }
	
	@Override
	public void glUniform4i(int arg0, int arg1, int arg2, int arg3, int arg4) 
	{ android.opengl.GLES20.glUniform4i(arg0, arg1, arg2, arg3, arg4); }
	
	@Override
	public void glUniform4iv(int arg0, int arg1, IntBuffer arg2) 
	{ android.opengl.GLES20.glUniform4iv(arg0, arg1, arg2); }
	
	@Override
	public void glUniformMatrix2fv(int arg0, int arg1, boolean arg2, FloatBuffer arg3) 
	{ android.opengl.GLES20.glUniformMatrix2fv(arg0, arg1, arg2, arg3); }
	
	@Override
	public void glUniformMatrix3fv(int arg0, int arg1, boolean arg2, FloatBuffer arg3) 
	{ android.opengl.GLES20.glUniformMatrix3fv(arg0, arg1, arg2, arg3); }
	
	/**
	 * A count of 1 reads 16 floats. In ES 2.0 the transpose flag must be false, or the call fails
	 * with GL_INVALID_VALUE.
	 */
	@Override
	public void glUniformMatrix4fv(int arg0, int arg1, boolean arg2, FloatBuffer arg3) 
	{ android.opengl.GLES20.glUniformMatrix4fv(arg0, arg1, arg2, arg3); }
		
	@Override
	public void glUseProgram(int arg0) 
	{ android.opengl.GLES20.glUseProgram(arg0); }
	
	@Override
	public void glValidateProgram(int arg0) 
	{ android.opengl.GLES20.glValidateProgram(arg0); }
	
	@Override
	public void glVertexAttrib1f(int arg0, float arg1) 
	{ android.opengl.GLES20.glVertexAttrib1f(arg0, arg1); }
	
	@Override
	public void glVertexAttrib1fv(int arg0, FloatBuffer arg1) 
	{ android.opengl.GLES20.glVertexAttrib1fv(arg0, arg1); }
	
	@Override
	public void glVertexAttrib2f(int arg0, float arg1, float arg2) 
	{ android.opengl.GLES20.glVertexAttrib2f(arg0, arg1, arg2); }
	
	@Override
	public void glVertexAttrib2fv(int arg0, FloatBuffer arg1) 
	{ android.opengl.GLES20.glVertexAttrib2fv(arg0, arg1); }
	
	@Override
	public void glVertexAttrib3f(int arg0, float arg1, float arg2, float arg3) 
	{ android.opengl.GLES20.glVertexAttrib3f(arg0, arg1, arg2, arg3); }
	
	@Override
	public void glVertexAttrib3fv(int arg0, FloatBuffer arg1) 
	{ android.opengl.GLES20.glVertexAttrib3fv(arg0, arg1); }
	
	@Override
	public void glVertexAttrib4f(int arg0, float arg1, float arg2, float arg3, float arg4) 
	{ android.opengl.GLES20.glVertexAttrib4f(arg0, arg1, arg2, arg3, arg4); }
	
	@Override
	public void glVertexAttrib4fv(int arg0, FloatBuffer arg1) 
	{ android.opengl.GLES20.glVertexAttrib4fv(arg0, arg1); }
	
	/**
	 * Client-memory form. Data is read from the buffer's current position, and the buffer must be
	 * direct.
	 */
	@Override
	public void glVertexAttribPointer(int arg0, int arg1, int arg2, boolean arg3, int arg4, Buffer arg5) 
	{ android.opengl.GLES20.glVertexAttribPointer(arg0, arg1, arg2, arg3, arg4, arg5); }
	
	/**
	 * This form takes arg5 as a byte offset into the bound GL_ARRAY_BUFFER. For a 20-byte stride
	 * of 3 position floats plus 2 texcoord floats, offset 0 selects position and offset 12 selects
	 * texcoords.
	 */
	@Override
	public void glVertexAttribPointer(int arg0, int arg1, int arg2, boolean arg3, int arg4, int arg5) 
	{ android.opengl.GLES20.glVertexAttribPointer(arg0, arg1, arg2, arg3, arg4, arg5); }
	
	@Override
	public void glViewport(int arg0, int arg1, int arg2, int arg3) 
	{ android.opengl.GLES20.glViewport(arg0, arg1, arg2, arg3); }
}
