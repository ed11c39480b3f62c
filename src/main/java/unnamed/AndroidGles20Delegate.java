/*
 * Forwards each GL20 call to the android.opengl.GLES20 static method of the same name, passing
 * every argument unchanged and returning its result where there is one. The class holds no fields,
 * so every instance behaves the same. All state lives in the OpenGL ES 2.0 context that is current
 * on the calling thread, so calls must be made on a thread with a current context. Instances can
 * only be made through the package-visible byte constructor, which calls the private one.
 */
package unnamed;

import android.annotation.SuppressLint;

import valrarix._engine30.GL20;

import java.nio.Buffer;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;

/**
 * Turns off lint's API-level checks for the whole class, so a GLES20 overload that needs a newer
 * Android level than the app's minimum raises no build warning and is not checked on the device
 * either.
 */
@SuppressLint("NewApi")
public class AndroidGles20Delegate extends GL20 
{
	/**
	 * Has no body, because there is no state to set up.
	 */
	private AndroidGles20Delegate() {}
	
	// Package-visible entry point to the private constructor; the argument is ignored.
	AndroidGles20Delegate(byte unused) 
	{ this(); }
	
	/**
	 * Takes GL_TEXTURE0 plus the unit index, not the bare index, so unit 2 is GL_TEXTURE0 + 2,
	 * while a sampler uniform for that unit is set with the plain value 2 through glUniform1i.
	 */
	@Override
	public void glActiveTexture(int texture) 
	{ android.opengl.GLES20.glActiveTexture(texture); }
	
	/**
	 * Attaching has no effect on rendering until glLinkProgram runs on the program.
	 */
	@Override
	public void glAttachShader(int program, int shader) 
	{ android.opengl.GLES20.glAttachShader(program, shader); }
	
	/**
	 * The binding is only used at the next glLinkProgram, so calling it after linking changes
	 * nothing until the program is linked again.
	 */
	@Override
	public void glBindAttribLocation(int program, int index, String name) 
	{ android.opengl.GLES20.glBindAttribLocation(program, index, name); }
	
	/**
	 * Buffer 0 unbinds. The offset forms of glVertexAttribPointer and glDrawElements read from
	 * whatever buffer is bound here when they are called.
	 */
	@Override
	public void glBindBuffer(int target, int buffer) 
	{ android.opengl.GLES20.glBindBuffer(target, buffer); }
	
	/**
	 * Framebuffer 0 returns drawing to the default window framebuffer.
	 */
	@Override
	public void glBindFramebuffer(int target, int framebuffer) 
	{ android.opengl.GLES20.glBindFramebuffer(target, framebuffer); }
	
	@Override
	public void glBindRenderbuffer(int target, int renderbuffer) 
	{ android.opengl.GLES20.glBindRenderbuffer(target, renderbuffer); }
	
	/**
	 * Binds to the unit last chosen with glActiveTexture, so the order of the two calls decides
	 * which unit gets the texture.
	 */
	@Override
	public void glBindTexture(int target, int texture) 
	{ android.opengl.GLES20.glBindTexture(target, texture); }
	
	/**
	 * The color only matters when a blend factor such as GL_CONSTANT_COLOR or GL_CONSTANT_ALPHA is
	 * in use.
	 */
	@Override
	public void glBlendColor(float red, float green, float blue, float alpha) 
	{ android.opengl.GLES20.glBlendColor(red, green, blue, alpha); }
	
	@Override
	public void glBlendEquation(int mode) 
	{ android.opengl.GLES20.glBlendEquation(mode); }
	
	@Override
	public void glBlendEquationSeparate(int modeRgb, int modeAlpha)
	{ android.opengl.GLES20.glBlendEquationSeparate(modeRgb, modeAlpha); }
	
	/**
	 * Only has an effect while GL_BLEND is enabled. With GL_SRC_ALPHA and GL_ONE_MINUS_SRC_ALPHA,
	 * a source alpha of 0.25 gives 0.25 times the source plus 0.75 times the destination.
	 */
	@Override
	public void glBlendFunc(int sfactor, int dfactor) 
	{ android.opengl.GLES20.glBlendFunc(sfactor, dfactor); }
	
	@Override
	public void glBlendFuncSeparate(int srcRgb, int dstRgb, int srcAlpha, int dstAlpha) 
	{ android.opengl.GLES20.glBlendFuncSeparate(srcRgb, dstRgb, srcAlpha, dstAlpha); }
	
	/**
	 * size is in bytes, not elements, so 100 floats need 400. A null buffer only reserves
	 * storage.
	 */
	@Override
	public void glBufferData(int target, int size, Buffer data, int usage) 
	{ android.opengl.GLES20.glBufferData(target, size, data, usage); }
	
	/**
	 * offset and size are in bytes, and they must lie inside the size given
	 * to glBufferData.
	 */
	@Override
	public void glBufferSubData(int target, int offset, int size, Buffer data) 
	{ android.opengl.GLES20.glBufferSubData(target, offset, size, data); }
	
	/**
	 * Returns GL_FRAMEBUFFER_COMPLETE only when the bound framebuffer's attachments can be drawn
	 * to, so check it after attaching and before drawing.
	 */
	@Override
	public int glCheckFramebufferStatus(int target) 
	{ return android.opengl.GLES20.glCheckFramebufferStatus(target); }
	
	/**
	 * The mask ORs GL_COLOR_BUFFER_BIT, GL_DEPTH_BUFFER_BIT and GL_STENCIL_BUFFER_BIT. Cleared
	 * values come from glClearColor, glClearDepthf and glClearStencil, and the write masks and
	 * scissor test still apply.
	 */
	@Override
	public void glClear(int mask) 
	{ android.opengl.GLES20.glClear(mask); }
	
	@Override
	public void glClearColor(float red, float green, float blue, float alpha) 
	{ android.opengl.GLES20.glClearColor(red, green, blue, alpha); }
	
	/**
	 * The value is clamped to the range 0 to 1.
	 */
	@Override
	public void glClearDepthf(float depth) 
	{ android.opengl.GLES20.glClearDepthf(depth); }
	
	@Override
	public void glClearStencil(int stencil) 
	{ android.opengl.GLES20.glClearStencil(stencil); }
	
	@Override
	public void glColorMask(boolean red, boolean green, boolean blue, boolean alpha) 
	{ android.opengl.GLES20.glColorMask(red, green, blue, alpha); }
	
	/**
	 * Failure is not returned. Read GL_COMPILE_STATUS with glGetShaderiv and the message with
	 * glGetShaderInfoLog.
	 */
	@Override
	public void glCompileShader(int shader) 
	{ android.opengl.GLES20.glCompileShader(shader); }
	
	/**
	 * imageSize is the byte count of the compressed data and must match what the format needs for
	 * width by height.
	 */
	@Override
	public void glCompressedTexImage2D(int target, int level, int internalformat, int width, int height, int border, int imageSize, Buffer data) 
	{ android.opengl.GLES20.glCompressedTexImage2D(target, level, internalformat, width, height, border, imageSize, data); }
	
	@Override
	public void glCompressedTexSubImage2D(int target, int level, int xoffset, int yoffset, int width, int height, int format, int imageSize, Buffer data) 
	{ android.opengl.GLES20.glCompressedTexSubImage2D(target, level, xoffset, yoffset, width, height, format, imageSize, data); }
	
	/**
	 * Copies pixels from the framebuffer that is currently bound.
	 */
	@Override
	public void glCopyTexImage2D(int target, int level, int internalformat, int x, int y, int width, int height, int border) 
	{ android.opengl.GLES20.glCopyTexImage2D(target, level, internalformat, x, y, width, height, border); }
	
	@Override
	public void glCopyTexSubImage2D(int target, int level, int xoffset, int yoffset, int x, int y, int width, int height) 
	{ android.opengl.GLES20.glCopyTexSubImage2D(target, level, xoffset, yoffset, x, y, width, height); }
	
	/**
	 * Returns 0 if no program object could be created.
	 */
	@Override
	public int glCreateProgram() 
	{ return android.opengl.GLES20.glCreateProgram(); }
	
	/**
	 * type is GL_VERTEX_SHADER or GL_FRAGMENT_SHADER, and the result is 0 on failure.
	 */
	@Override
	public int glCreateShader(int type) 
	{ return android.opengl.GLES20.glCreateShader(type); }
	
	@Override
	public void glCullFace(int mode) 
	{ android.opengl.GLES20.glCullFace(mode); }
	
	/**
	 * Names that are 0 or not buffers are silently ignored, and bindings to a deleted buffer
	 * revert to 0.
	 */
	@Override
	public void glDeleteBuffers(int n, IntBuffer buffers) 
	{ android.opengl.GLES20.glDeleteBuffers(n, buffers); }
	
	@Override
	public void glDeleteFramebuffers(int n, IntBuffer framebuffers) 
	{ android.opengl.GLES20.glDeleteFramebuffers(n, framebuffers); }
	
	/**
	 * A program that is in use is only flagged, and it is freed once it is no longer current.
	 */
	@Override
	public void glDeleteProgram(int program) 
	{ android.opengl.GLES20.glDeleteProgram(program); }
	
	@Override
	public void glDeleteRenderbuffers(int n, IntBuffer renderbuffers) 
	{ android.opengl.GLES20.glDeleteRenderbuffers(n, renderbuffers); }
	
	/**
	 * A shader still attached to a program is only flagged, so it can be deleted right after
	 * linking and is freed when it is detached.
	 */
	@Override
	public void glDeleteShader(int shader) 
	{ android.opengl.GLES20.glDeleteShader(shader); }
	
	@Override
	public void glDeleteTextures(int n, IntBuffer textures) 
	{ android.opengl.GLES20.glDeleteTextures(n, textures); }
	
	@Override
	public void glDepthFunc(int func) 
	{ android.opengl.GLES20.glDepthFunc(func); }
	
	/**
	 * With false, depth writes stop, and glClear also leaves the depth buffer untouched.
	 */
	@Override
	public void glDepthMask(boolean flag) 
	{ android.opengl.GLES20.glDepthMask(flag); }
	
	/**
	 * Both values are clamped to 0 to 1, and zNear may be greater than zFar to reverse depth.
	 */
	@Override
	public void glDepthRangef(float zNear, float zFar) 
	{ android.opengl.GLES20.glDepthRangef(zNear, zFar); }
	
	@Override
	public void glDetachShader(int program, int shader) 
	{ android.opengl.GLES20.glDetachShader(program, shader); }
	
	/**
	 * Undoes glEnable for the same cap, and the change lasts until it is changed again.
	 */
	@Override
	public void glDisable(int cap) 
	{ android.opengl.GLES20.glDisable(cap); }
	
	@Override
	public void glDisableVertexAttribArray(int index) 
	{ android.opengl.GLES20.glDisableVertexAttribArray(index); }
	
	/**
	 * Draws count vertices starting at index first, so GL_TRIANGLES with first 0 and count 6 draws
	 * two triangles from vertices 0 to 5.
	 */
	@Override
	public void glDrawArrays(int mode, int first, int count) 
	{ android.opengl.GLES20.glDrawArrays(mode, first, count); }
	
	/**
	 * Indices are read from the given client buffer. In plain ES 2.0 type is GL_UNSIGNED_BYTE or
	 * GL_UNSIGNED_SHORT.
	 */
	@Override
	public void glDrawElements(int mode, int count, int type, Buffer indices) 
	{ android.opengl.GLES20.glDrawElements(mode, count, type, indices); }
	
	/**
	 * This form takes indicesOffset as a byte offset into the bound GL_ELEMENT_ARRAY_BUFFER, not a pointer.
	 * With GL_UNSIGNED_SHORT indices, an offset of 12 skips the first 6 indices.
	 */
	@Override
	public void glDrawElements(int mode, int count, int type, int indicesOffset) 
	{ android.opengl.GLES20.glDrawElements(mode, count, type, indicesOffset); }
	
	@Override
	public void glEnable(int cap) 
	{ android.opengl.GLES20.glEnable(cap); }
	
	@Override
	public void glEnableVertexAttribArray(int index) 
	{ android.opengl.GLES20.glEnableVertexAttribArray(index); }
	
	/**
	 * Blocks until every earlier command has finished, unlike glFlush, which only submits them.
	 */
	@Override
	public void glFinish() 
	{ android.opengl.GLES20.glFinish(); }
	
	/**
	 * Returns without waiting for the submitted commands to finish.
	 */
	@Override
	public void glFlush() 
	{ android.opengl.GLES20.glFlush(); }
	
	@Override
	public void glFramebufferRenderbuffer(int target, int attachment, int renderbuffertarget, int renderbuffer) 
	{ android.opengl.GLES20.glFramebufferRenderbuffer(target, attachment, renderbuffertarget, renderbuffer); }
	
	/**
	 * In ES 2.0 level must be 0.
	 */
	@Override
	public void glFramebufferTexture2D(int target, int attachment, int textarget, int texture, int level) 
	{ android.opengl.GLES20.glFramebufferTexture2D(target, attachment, textarget, texture, level); }
	
	@Override
	public void glFrontFace(int mode) 
	{ android.opengl.GLES20.glFrontFace(mode); }
	
	/**
	 * The buffer must have at least n ints remaining. The same holds for the other glGen* and
	 * glDelete* calls.
	 */
	@Override
	public void glGenBuffers(int n, IntBuffer buffers) 
	{ android.opengl.GLES20.glGenBuffers(n, buffers); }
	
	/**
	 * Builds every smaller level from level 0, so a 256 by 256 texture gains 8 levels down to 1 by
	 * 1. In ES 2.0 both sizes must be powers of two.
	 */
	@Override
	public void glGenerateMipmap(int target) 
	{ android.opengl.GLES20.glGenerateMipmap(target); }
	
	@Override
	public void glGenFramebuffers(int n, IntBuffer framebuffers) 
	{ android.opengl.GLES20.glGenFramebuffers(n, framebuffers); }
	
	@Override
	public void glGenRenderbuffers(int n, IntBuffer renderbuffers) 
	{ android.opengl.GLES20.glGenRenderbuffers(n, renderbuffers); }
	
	@Override
	public void glGenTextures(int n, IntBuffer textures) 
	{ android.opengl.GLES20.glGenTextures(n, textures); }
	
	/**
	 * count receives how many names were written, at most maxCount, and shaders must hold at least
	 * maxCount ints.
	 */
	@Override
	public void glGetAttachedShaders(int program, int maxCount, IntBuffer count, IntBuffer shaders) 
	{ android.opengl.GLES20.glGetAttachedShaders(program, maxCount, count, shaders); }
	
	/**
	 * Returns -1 when the program has no active attribute of that name, which includes one the
	 * linker dropped as unused. It is only valid after linking.
	 */
	@Override
	public int glGetAttribLocation(int program, String name) 
	{ return android.opengl.GLES20.glGetAttribLocation(program, name); }
	
	/**
	 * The Android binding takes an IntBuffer, so each boolean arrives as a GL_FALSE or GL_TRUE
	 * int.
	 */
	@Override
	public void glGetBooleanv(int pname, IntBuffer params) 
	{ android.opengl.GLES20.glGetBooleanv(pname, params); }
	
	@Override
	public void glGetBufferParameteriv(int target, int pname, IntBuffer params)
	{ android.opengl.GLES20.glGetBufferParameteriv(target, pname, params); }
	
	/**
	 * Returns one recorded error and clears it, so loop until GL_NO_ERROR to drain all of them.
	 */
	@Override
	public int glGetError() 
	{ return android.opengl.GLES20.glGetError(); }
	
	@Override
	public void glGetFloatv(int pname, FloatBuffer params) 
	{ android.opengl.GLES20.glGetFloatv(pname, params); }
	
	@Override
	public void glGetFramebufferAttachmentParameteriv(int target, int attachment, int pname, IntBuffer params) 
	{ android.opengl.GLES20.glGetFramebufferAttachmentParameteriv(target, attachment, pname, params); }
	
	/**
	 * The buffer needs room for every value pname yields, so GL_VIEWPORT writes 4 ints.
	 */
	@Override
	public void glGetIntegerv(int pname, IntBuffer params) 
	{ android.opengl.GLES20.glGetIntegerv(pname, params); }
	
	@Override
	public void glGetProgramiv(int program, int pname, IntBuffer params) 
	{ android.opengl.GLES20.glGetProgramiv(program, pname, params); }
	
	/**
	 * Holds the linker's messages, and it is mainly useful when GL_LINK_STATUS from glGetProgramiv
	 * is false.
	 */
	@Override
	public String glGetProgramInfoLog(int program) 
	{ return android.opengl.GLES20.glGetProgramInfoLog(program); }
	
	@Override
	public void glGetRenderbufferParameteriv(int target, int pname, IntBuffer params) 
	{ android.opengl.GLES20.glGetRenderbufferParameteriv(target, pname, params); }
	
	@Override
	public void glGetShaderiv(int shader, int pname, IntBuffer params) 
	{ android.opengl.GLES20.glGetShaderiv(shader, pname, params); }
	
	@Override
	public String glGetShaderInfoLog(int shader) 
	{ return android.opengl.GLES20.glGetShaderInfoLog(shader); }
	
	/**
	 * range receives 2 ints, the log2 of the lowest and highest magnitudes, and precision receives
	 * 1.
	 */
	@Override
	public void glGetShaderPrecisionFormat(int shaderType, int precisionType, IntBuffer range, IntBuffer precision) 
	{ android.opengl.GLES20.glGetShaderPrecisionFormat(shaderType, precisionType, range, precision); }
	
	/**
	 * GL_EXTENSIONS returns the extension names separated by spaces.
	 */
	@Override
	public String glGetString(int name) 
	{ return android.opengl.GLES20.glGetString(name); }
	
	@Override
	public void glGetTexParameterfv(int target, int pname, FloatBuffer params) 
	{ android.opengl.GLES20.glGetTexParameterfv(target, pname, params); }
	
	@Override
	public void glGetTexParameteriv(int target, int pname, IntBuffer params) 
	{ android.opengl.GLES20.glGetTexParameteriv(target, pname, params); }
	
	@Override
	public void glGetUniformfv(int program, int location, FloatBuffer params) 
	{ android.opengl.GLES20.glGetUniformfv(program, location, params); }
	
	@Override
	public void glGetUniformiv(int program, int location, IntBuffer params) 
	{ android.opengl.GLES20.glGetUniformiv(program, location, params); }
	
	/**
	 * Returns -1 for a name that is not an active uniform. glUniform calls with location -1 are
	 * silently ignored.
	 */
	@Override
	public int glGetUniformLocation(int program, String name) 
	{ return android.opengl.GLES20.glGetUniformLocation(program, name); }
	
	@Override
	public void glGetVertexAttribfv(int index, int pname, FloatBuffer params) 
	{ android.opengl.GLES20.glGetVertexAttribfv(index, pname, params); }
	
	@Override
	public void glGetVertexAttribiv(int index, int pname, IntBuffer params) 
	{ android.opengl.GLES20.glGetVertexAttribiv(index, pname, params); }
	
	@Override
	public void glHint(int target, int mode) 
	{ android.opengl.GLES20.glHint(target, mode); }
	
	/**
	 * True only after the name has been bound at least once, so a name fresh from glGenBuffers
	 * gives false.
	 */
	@Override
	public boolean glIsBuffer(int buffer) 
	{ return android.opengl.GLES20.glIsBuffer(buffer); }
	
	@Override
	public boolean glIsEnabled(int cap) 
	{ return android.opengl.GLES20.glIsEnabled(cap); }
	
	@Override
	public boolean glIsFramebuffer(int framebuffer) 
	{ return android.opengl.GLES20.glIsFramebuffer(framebuffer); }
	
	@Override
	public boolean glIsProgram(int program) 
	{ return android.opengl.GLES20.glIsProgram(program); }
	
	@Override
	public boolean glIsRenderbuffer(int renderbuffer) 
	{ return android.opengl.GLES20.glIsRenderbuffer(renderbuffer); }
	
	@Override
	public boolean glIsShader(int shader) 
	{ return android.opengl.GLES20.glIsShader(shader); }
	
	@Override
	public boolean glIsTexture(int texture) 
	{ return android.opengl.GLES20.glIsTexture(texture); }
	
	/**
	 * Widths are limited to GL_ALIASED_LINE_WIDTH_RANGE, which may be only 1.
	 */
	@Override
	public void glLineWidth(float width) 
	{ android.opengl.GLES20.glLineWidth(width); }
	
	/**
	 * Success is not returned. Read GL_LINK_STATUS with glGetProgramiv, and an already current
	 * program is only replaced if the link succeeds.
	 */
	@Override
	public void glLinkProgram(int program) 
	{ android.opengl.GLES20.glLinkProgram(program); }
	
	/**
	 * GL_UNPACK_ALIGNMENT affects uploads and GL_PACK_ALIGNMENT affects glReadPixels. Setting 1
	 * makes rows tightly packed, so a 5-pixel GL_RGB row stays 15 bytes.
	 */
	@Override
	public void glPixelStorei(int pname, int param) 
	{ android.opengl.GLES20.glPixelStorei(pname, param); }
	
	@Override
	public void glPolygonOffset(float factor, float units) 
	{ android.opengl.GLES20.glPolygonOffset(factor, units); }
	
	/**
	 * The origin is the bottom-left. ES 2.0 always accepts GL_RGBA with GL_UNSIGNED_BYTE, where a
	 * 10 by 10 read needs 400 bytes.
	 */
	@Override
	public void glReadPixels(int x, int y, int width, int height, int format, int type, Buffer pixels) 
	{ android.opengl.GLES20.glReadPixels(x, y, width, height, format, type, pixels); }
	
	@Override
	public void glReleaseShaderCompiler() 
	{ android.opengl.GLES20.glReleaseShaderCompiler(); }
	
	/**
	 * Allocates storage for the bound renderbuffer. Sizes above GL_MAX_RENDERBUFFER_SIZE are an
	 * error.
	 */
	@Override
	public void glRenderbufferStorage(int target, int internalformat, int width, int height) 
	{ android.opengl.GLES20.glRenderbufferStorage(target, internalformat, width, height); }
	
	@Override
	public void glSampleCoverage(float value, boolean invert) 
	{ android.opengl.GLES20.glSampleCoverage(value, invert); }
	
	/**
	 * Only clips while GL_SCISSOR_TEST is enabled, and x and y count from the bottom-left.
	 */
	@Override
	public void glScissor(int x, int y, int width, int height) 
	{ android.opengl.GLES20.glScissor(x, y, width, height); }
	
	@Override
	public void glShaderBinary(int n, IntBuffer shaders, int binaryformat, Buffer binary, int length) 
	{ android.opengl.GLES20.glShaderBinary(n, shaders, binaryformat, binary, length); }
	
	/**
	 * Replaces any earlier source, and it is used only at the next glCompileShader.
	 */
	@Override
	public void glShaderSource(int shader, String source) 
	{ android.opengl.GLES20.glShaderSource(shader, source); }
	
	/**
	 * The test compares ref AND mask with stored AND mask, so ref 1, mask 0xFF and GL_EQUAL pass
	 * only where the stencil is 1.
	 */
	@Override
	public void glStencilFunc(int func, int ref, int mask) 
	{ android.opengl.GLES20.glStencilFunc(func, ref, mask); }
	
	@Override
	public void glStencilFuncSeparate(int face, int func, int ref, int mask) 
	{ android.opengl.GLES20.glStencilFuncSeparate(face, func, ref, mask); }
	
	@Override
	public void glStencilMask(int mask) 
	{ android.opengl.GLES20.glStencilMask(mask); }
	
	@Override
	public void glStencilMaskSeparate(int face, int mask) 
	{ android.opengl.GLES20.glStencilMaskSeparate(face, mask); }
	
	/**
	 * Sets what happens to the stencil value when the stencil test fails, when the depth test
	 * fails, and when both pass.
	 */
	@Override
	public void glStencilOp(int fail, int zfail, int zpass) 
	{ android.opengl.GLES20.glStencilOp(fail, zfail, zpass); }
	
	@Override
	public void glStencilOpSeparate(int face, int fail, int zfail, int zpass) 
	{ android.opengl.GLES20.glStencilOpSeparate(face, fail, zfail, zpass); }
	
	/**
	 * In ES 2.0, internalformat must equal format. A null buffer allocates storage
	 * without contents. Each row is padded to GL_UNPACK_ALIGNMENT (default 4), so a 5-pixel GL_RGB
	 * row is 15 bytes padded to 16.
	 */
	@Override
	public void glTexImage2D(int target, int level, int internalformat, int width, int height, int border, int format, int type, Buffer pixels) 
	{ android.opengl.GLES20.glTexImage2D(target, level, internalformat, width, height, border, format, type, pixels); }
	
	/**
	 * Acts on the texture bound to the active unit. In ES 2.0 a non-power-of-two texture must use
	 * GL_CLAMP_TO_EDGE and a non-mipmap filter to be sampled.
	 */
	@Override
	public void glTexParameterf(int target, int pname, float param) 
	{ android.opengl.GLES20.glTexParameterf(target, pname, param); }
	
	@Override
	public void glTexParameterfv(int target, int pname, FloatBuffer params) 
	{ android.opengl.GLES20.glTexParameterfv(target, pname, params); }
	
	@Override
	public void glTexParameteri(int target, int pname, int param) 
	{ android.opengl.GLES20.glTexParameteri(target, pname, param); }
	
	@Override
	public void glTexParameteriv(int target, int pname, IntBuffer params) 
	{ android.opengl.GLES20.glTexParameteriv(target, pname, params); }
	
	/**
	 * The region must fit inside the existing level, and format and type must match the level's
	 * stored format.
	 */
	@Override
	public void glTexSubImage2D(int target, int level, int xoffset, int yoffset, int width, int height, int format, int type, Buffer pixels) 
	{ android.opengl.GLES20.glTexSubImage2D(target, level, xoffset, yoffset, width, height, format, type, pixels); }
		
	/**
	 * Sets a uniform of the program made current by glUseProgram, and the suffix must match the
	 * uniform's declared type.
	 */
	@Override
	public void glUniform1f(int location, float x)
	{ android.opengl.GLES20.glUniform1f(location, x); }
	
	/**
	 * count is the number of array elements, not floats, so glUniform3fv with count 4 reads 12
	 * floats.
	 */
	@Override
	public void glUniform1fv(int location, int count, FloatBuffer value) 
	{ android.opengl.GLES20.glUniform1fv(location, count, value); }
	
	@Override
	public void glUniform1i(int location, int x) 
	{ android.opengl.GLES20.glUniform1i(location, x); }
	
	@Override
	public void glUniform1iv(int location, int count, IntBuffer value) 
	{ android.opengl.GLES20.glUniform1iv(location, count, value); }
	
	@Override
	public void glUniform2f(int location, float x, float y) 
	{ android.opengl.GLES20.glUniform2f(location, x, y); }
	
	@Override
	public void glUniform2fv(int location, int count, FloatBuffer value) 
	{ android.opengl.GLES20.glUniform2fv(location, count, value); }
	
	@Override
	public void glUniform2i(int location, int x, int y) 
	{ android.opengl.GLES20.glUniform2i(location, x, y); }
	
	@Override
	public void glUniform2iv(int location, int count, IntBuffer value) 
	{ android.opengl.GLES20.glUniform2iv(location, count, value); }
	
	@Override
	public void glUniform3f(int location, float x, float y, float z) 
	{ android.opengl.GLES20.glUniform3f(location, x, y, z); }
	
	@Override
	public void glUniform3fv(int location, int count, FloatBuffer value) 
	{ android.opengl.GLES20.glUniform3fv(location, count, value); }
	
	@Override
	public void glUniform3i(int location, int x, int y, int z) 
	{ android.opengl.GLES20.glUniform3i(location, x, y, z); }
	
	@Override
	public void glUniform3iv(int location, int count, IntBuffer value) 
	{ android.opengl.GLES20.glUniform3iv(location, count, value); }
	
	@Override
	public void glUniform4f(int location, float x, float y, float z, float w) 
	{ android.opengl.GLES20.glUniform4f(location, x, y, z, w); }
	
	@Override
	public void glUniform4fv(int location, int count, FloatBuffer value) 
	{ android.opengl.GLES20.glUniform4fv(location, count, value); }
	
	@Override
	public void glUniform4i(int location, int x, int y, int z, int w) 
	{ android.opengl.GLES20.glUniform4i(location, x, y, z, w); }
	
	@Override
	public void glUniform4iv(int location, int count, IntBuffer value) 
	{ android.opengl.GLES20.glUniform4iv(location, count, value); }
	
	/**
	 * transpose must be false in ES 2.0, so the data must be column-major. glUniformMatrix4fv with
	 * count 2 reads 32 floats.
	 */
	@Override
	public void glUniformMatrix2fv(int location, int count, boolean transpose, FloatBuffer value) 
	{ android.opengl.GLES20.glUniformMatrix2fv(location, count, transpose, value); }
	
	@Override
	public void glUniformMatrix3fv(int location, int count, boolean transpose, FloatBuffer value) 
	{ android.opengl.GLES20.glUniformMatrix3fv(location, count, transpose, value); }
	
	@Override
	public void glUniformMatrix4fv(int location, int count, boolean transpose, FloatBuffer value) 
	{ android.opengl.GLES20.glUniformMatrix4fv(location, count, transpose, value); }
		
	/**
	 * Program 0 leaves no program current, and later draws then give undefined results.
	 */
	@Override
	public void glUseProgram(int program) 
	{ android.opengl.GLES20.glUseProgram(program); }
	
	/**
	 * The result goes to GL_VALIDATE_STATUS and depends on the current state, such as how the
	 * sampler units are bound.
	 */
	@Override
	public void glValidateProgram(int program) 
	{ android.opengl.GLES20.glValidateProgram(program); }
	
	/**
	 * The value is used only while the attribute's array is disabled. Components left out default
	 * to 0, with w set to 1.
	 */
	@Override
	public void glVertexAttrib1f(int index, float x) 
	{ android.opengl.GLES20.glVertexAttrib1f(index, x); }
	
	@Override
	public void glVertexAttrib1fv(int index, FloatBuffer values) 
	{ android.opengl.GLES20.glVertexAttrib1fv(index, values); }
	
	@Override
	public void glVertexAttrib2f(int index, float x, float y) 
	{ android.opengl.GLES20.glVertexAttrib2f(index, x, y); }
	
	@Override
	public void glVertexAttrib2fv(int index, FloatBuffer values) 
	{ android.opengl.GLES20.glVertexAttrib2fv(index, values); }
	
	@Override
	public void glVertexAttrib3f(int index, float x, float y, float z) 
	{ android.opengl.GLES20.glVertexAttrib3f(index, x, y, z); }
	
	@Override
	public void glVertexAttrib3fv(int index, FloatBuffer values) 
	{ android.opengl.GLES20.glVertexAttrib3fv(index, values); }
	
	@Override
	public void glVertexAttrib4f(int index, float x, float y, float z, float w) 
	{ android.opengl.GLES20.glVertexAttrib4f(index, x, y, z, w); }
	
	@Override
	public void glVertexAttrib4fv(int index, FloatBuffer values) 
	{ android.opengl.GLES20.glVertexAttrib4fv(index, values); }
	
	/**
	 * Vertex data comes from client memory and is read at draw time, not now. stride 0 means
	 * tightly packed, so 3 floats give a step of 12 bytes.
	 */
	@Override
	public void glVertexAttribPointer(int index, int size, int type, boolean normalized, int stride, Buffer pointer) 
	{ android.opengl.GLES20.glVertexAttribPointer(index, size, type, normalized, stride, pointer); }
	
	/**
	 * This form takes offset as a byte offset into the bound GL_ARRAY_BUFFER. For a 20-byte stride
	 * of 3 position floats plus 2 texcoord floats, offset 0 selects position and offset 12 selects
	 * texcoords.
	 */
	@Override
	public void glVertexAttribPointer(int index, int size, int type, boolean normalized, int stride, int offset) 
	{ android.opengl.GLES20.glVertexAttribPointer(index, size, type, normalized, stride, offset); }
	
	/**
	 * Maps normalized coordinates to window pixels from the bottom-left, so with width 800, x of
	 * -1 lands on 0 and x of +1 lands on 800.
	 */
	@Override
	public void glViewport(int x, int y, int width, int height) 
	{ android.opengl.GLES20.glViewport(x, y, width, height); }
}
