/*
 * Forwards each overridden OpenGL ES 2.0 call unchanged to the AndroidGles20Delegate superclass,
 * then calls the inherited checkGlError, so every GL call is followed directly by that check.
 * Calls that produce a value store it in a local, run the check, and only then return it, so the
 * caller gets the result only after its call has been checked. The class keeps no state of its
 * own. glGetError is the one override that does not run the follow-up check.
 */
package unnamed;

import java.nio.Buffer;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;

/**
 * Runs every GL call through the delegate and checks for a GL error afterwards.
 * glGetError itself is passed through unchecked.
 */
public final class ErrorCheckingGl extends AndroidGles20Delegate {
	
	/**
	 * Private, so other code can only build an instance through the public overload; it hands a
	 * zero byte to the superclass constructor.
	 */
	private ErrorCheckingGl() {
		super((byte) 0);
	}
	
	/**
	 * Chains to the private constructor, which fixes the byte handed to the superclass at zero.
	 */
	public ErrorCheckingGl(byte b) {
		this();
	}
	
	/**
	 * Every void override below follows this same pattern: pass the arguments to the superclass
	 * exactly as received, then run the check once the delegate call has returned.
	 */
	@Override
	public final void glActiveTexture(int texture) {
		super.glActiveTexture(texture);
		// The class is not nested, so the ErrorCheckingGl.this qualifier means the same as a plain
		// call on this; checkGlError is not declared here and comes from the superclass chain.
		ErrorCheckingGl.this.checkGlError();
	}
	
	@Override
	public final void glAttachShader(int program, int shader) {
		super.glAttachShader(program, shader);
		ErrorCheckingGl.this.checkGlError();
	}
	
	@Override
	public final void glBindAttribLocation(int program, int index, String name) {
		super.glBindAttribLocation(program, index, name);
		ErrorCheckingGl.this.checkGlError();
	}
	
	/**
	 * Binding 0 unbinds the target; the offset forms of glDrawElements and glVertexAttribPointer
	 * below read from whatever buffer is bound at the moment they are called.
	 */
	@Override
	public final void glBindBuffer(int target, int buffer) {
		super.glBindBuffer(target, buffer);
		ErrorCheckingGl.this.checkGlError();
	}
	
	/**
	 * Binding 0 returns rendering to the default framebuffer; glCheckFramebufferStatus reports on
	 * whichever framebuffer is bound to its target at that time.
	 */
	@Override
	public final void glBindFramebuffer(int target, int framebuffer) {
		super.glBindFramebuffer(target, framebuffer);
		ErrorCheckingGl.this.checkGlError();
	}
	
	@Override
	public final void glBindRenderbuffer(int target, int renderbuffer) {
		super.glBindRenderbuffer(target, renderbuffer);
		ErrorCheckingGl.this.checkGlError();
	}
	
	@Override
	public final void glBindTexture(int target, int texture) {
		super.glBindTexture(target, texture);
		ErrorCheckingGl.this.checkGlError();
	}
	
	@Override
	public final void glBlendColor(float red, float green, float blue, float alpha) {
		super.glBlendColor(red, green, blue, alpha);
		ErrorCheckingGl.this.checkGlError();
	}
	
	@Override
	public final void glBlendEquation(int mode) {
		super.glBlendEquation(mode);
		ErrorCheckingGl.this.checkGlError();
	}
	
	@Override
	public final void glBlendEquationSeparate(int modeRgb, int modeAlpha) {
		super.glBlendEquationSeparate(modeRgb, modeAlpha);
		ErrorCheckingGl.this.checkGlError();
	}
	
	@Override
	public final void glBlendFunc(int sfactor, int dfactor) {
		super.glBlendFunc(sfactor, dfactor);
		ErrorCheckingGl.this.checkGlError();
	}
	
	@Override
	public final void glBlendFuncSeparate(int srcRgb, int dstRgb, int srcAlpha, int dstAlpha) {
		super.glBlendFuncSeparate(srcRgb, dstRgb, srcAlpha, dstAlpha);
		ErrorCheckingGl.this.checkGlError();
	}
	
	/**
	 * size is a byte count passed through as given, and data is not compared against it here; that
	 * validation is left to the delegate and to GL.
	 */
	@Override
	public final void glBufferData(int target, int size, Buffer data, int usage) {
		super.glBufferData(target, size, data, usage);
		ErrorCheckingGl.this.checkGlError();
	}
	
	@Override
	public final void glBufferSubData(int target, int offset, int size, Buffer data) {
		super.glBufferSubData(target, offset, size, data);
		ErrorCheckingGl.this.checkGlError();
	}
	
	/**
	 * The status is stored before the check and returned after it. In GL an incomplete framebuffer
	 * is reported through this return value, not through the error flag, so the caller must
	 * compare it with GL_FRAMEBUFFER_COMPLETE.
	 */
	@Override
	public final int glCheckFramebufferStatus(int target) {
		int result = super.glCheckFramebufferStatus(target);
		ErrorCheckingGl.this.checkGlError();
		return result;
	}
	
	/**
	 * mask is a bitwise OR of the color, depth and stencil buffer bits; GL raises GL_INVALID_VALUE
	 * for any other bit, and the check runs after that.
	 */
	@Override
	public final void glClear(int mask) {
		super.glClear(mask);
		ErrorCheckingGl.this.checkGlError();
	}
	
	@Override
	public final void glClearColor(float red, float green, float blue, float alpha) {
		super.glClearColor(red, green, blue, alpha);
		ErrorCheckingGl.this.checkGlError();
	}
	
	@Override
	public final void glClearDepthf(float depth) {
		super.glClearDepthf(depth);
		ErrorCheckingGl.this.checkGlError();
	}
	
	@Override
	public final void glClearStencil(int stencil) {
		super.glClearStencil(stencil);
		ErrorCheckingGl.this.checkGlError();
	}
	
	@Override
	public final void glColorMask(boolean red, boolean green, boolean blue, boolean alpha) {
		super.glColorMask(red, green, blue, alpha);
		ErrorCheckingGl.this.checkGlError();
	}
	
	/**
	 * A failed compile sets GL_COMPILE_STATUS to false rather than raising a GL error, so the
	 * check alone does not reveal it; read the status with glGetShaderiv and the details with
	 * glGetShaderInfoLog.
	 */
	@Override
	public final void glCompileShader(int shader) {
		super.glCompileShader(shader);
		ErrorCheckingGl.this.checkGlError();
	}
	
	/**
	 * imageSize is the byte length of data in the compressed format; GL rejects a value that does
	 * not match the format and the dimensions.
	 */
	@Override
	public final void glCompressedTexImage2D(int target, int level, int internalformat, int width, int height, int border, int imageSize, Buffer data) {
		super.glCompressedTexImage2D(target, level, internalformat, width, height, border, imageSize, data);
		ErrorCheckingGl.this.checkGlError();
	}
	
	@Override
	public final void glCompressedTexSubImage2D(int target, int level, int xoffset, int yoffset, int width, int height, int format, int imageSize, Buffer data) {
		super.glCompressedTexSubImage2D(target, level, xoffset, yoffset, width, height, format, imageSize, data);
		ErrorCheckingGl.this.checkGlError();
	}
	
	@Override
	public final void glCopyTexImage2D(int target, int level, int internalformat, int x, int y, int width, int height, int border) {
		super.glCopyTexImage2D(target, level, internalformat, x, y, width, height, border);
		ErrorCheckingGl.this.checkGlError();
	}
	
	@Override
	public final void glCopyTexSubImage2D(int target, int level, int xoffset, int yoffset, int x, int y, int width, int height) {
		super.glCopyTexSubImage2D(target, level, xoffset, yoffset, x, y, width, height);
		ErrorCheckingGl.this.checkGlError();
	}
	
	/**
	 * GL returns 0 when a program cannot be created; that 0 is returned unchanged after the check,
	 * so callers must test for it.
	 */
	@Override
	public final int glCreateProgram() {
		int result = super.glCreateProgram();
		ErrorCheckingGl.this.checkGlError();
		return result;
	}
	
	/**
	 * Same capture, check and return order as glCreateProgram; an invalid shader type yields 0,
	 * which is passed back as is.
	 */
	@Override
	public final int glCreateShader(int type) {
		int result = super.glCreateShader(type);
		ErrorCheckingGl.this.checkGlError();
		return result;
	}
	
	@Override
	public final void glCullFace(int mode) {
		super.glCullFace(mode);
		ErrorCheckingGl.this.checkGlError();
	}
	
	/**
	 * n is the number of names GL reads from buffers; the IntBuffer is forwarded as given, with no
	 * check here that it holds n entries.
	 */
	@Override
	public final void glDeleteBuffers(int n, IntBuffer buffers) {
		super.glDeleteBuffers(n, buffers);
		ErrorCheckingGl.this.checkGlError();
	}
	
	@Override
	public final void glDeleteFramebuffers(int n, IntBuffer framebuffers) {
		super.glDeleteFramebuffers(n, framebuffers);
		ErrorCheckingGl.this.checkGlError();
	}
	
	/**
	 * Deleting a program that is still current only flags it for deletion; GL frees it once it is
	 * no longer in use.
	 */
	@Override
	public final void glDeleteProgram(int program) {
		super.glDeleteProgram(program);
		ErrorCheckingGl.this.checkGlError();
	}
	
	@Override
	public final void glDeleteRenderbuffers(int n, IntBuffer renderbuffers) {
		super.glDeleteRenderbuffers(n, renderbuffers);
		ErrorCheckingGl.this.checkGlError();
	}
	
	/**
	 * A shader still attached to a program is only flagged here and is freed when it is detached
	 * or the program is deleted.
	 */
	@Override
	public final void glDeleteShader(int shader) {
		super.glDeleteShader(shader);
		ErrorCheckingGl.this.checkGlError();
	}
	
	@Override
	public final void glDeleteTextures(int n, IntBuffer textures) {
		super.glDeleteTextures(n, textures);
		ErrorCheckingGl.this.checkGlError();
	}
	
	@Override
	public final void glDepthFunc(int func) {
		super.glDepthFunc(func);
		ErrorCheckingGl.this.checkGlError();
	}
	
	@Override
	public final void glDepthMask(boolean flag) {
		super.glDepthMask(flag);
		ErrorCheckingGl.this.checkGlError();
	}
	
	@Override
	public final void glDepthRangef(float zNear, float zFar) {
		super.glDepthRangef(zNear, zFar);
		ErrorCheckingGl.this.checkGlError();
	}
	
	@Override
	public final void glDetachShader(int program, int shader) {
		super.glDetachShader(program, shader);
		ErrorCheckingGl.this.checkGlError();
	}
	
	@Override
	public final void glDisable(int cap) {
		super.glDisable(cap);
		ErrorCheckingGl.this.checkGlError();
	}
	
	@Override
	public final void glDisableVertexAttribArray(int index) {
		super.glDisableVertexAttribArray(index);
		ErrorCheckingGl.this.checkGlError();
	}
	
	/**
	 * Draws count vertices, starting at index first, from the enabled attribute arrays; errors
	 * raised at draw time, such as one caused by an incomplete framebuffer, come from this call.
	 */
	@Override
	public final void glDrawArrays(int mode, int first, int count) {
		super.glDrawArrays(mode, first, count);
		ErrorCheckingGl.this.checkGlError();
	}
	
	/**
	 * This overload reads the indices from a client-side Buffer; the int overload below treats its
	 * last argument as a byte offset instead.
	 */
	@Override
	public final void glDrawElements(int mode, int count, int type, Buffer indices) {
		super.glDrawElements(mode, count, type, indices);
		ErrorCheckingGl.this.checkGlError();
	}
	
	/**
	 * indicesOffset is a byte offset into the buffer bound to GL_ELEMENT_ARRAY_BUFFER, so an
	 * element buffer must be bound before this call.
	 */
	@Override
	public final void glDrawElements(int mode, int count, int type, int indicesOffset) {
		super.glDrawElements(mode, count, type, indicesOffset);
		ErrorCheckingGl.this.checkGlError();
	}
	
	@Override
	public final void glEnable(int cap) {
		super.glEnable(cap);
		ErrorCheckingGl.this.checkGlError();
	}
	
	/**
	 * index must be below GL_MAX_VERTEX_ATTRIBS; otherwise GL raises GL_INVALID_VALUE.
	 */
	@Override
	public final void glEnableVertexAttribArray(int index) {
		super.glEnableVertexAttribArray(index);
		ErrorCheckingGl.this.checkGlError();
	}
	
	/**
	 * glFinish blocks until all earlier GL commands have completed, so the check here runs after
	 * that work is done; glFlush below only submits the commands.
	 */
	@Override
	public final void glFinish() {
		super.glFinish();
		ErrorCheckingGl.this.checkGlError();
	}
	
	@Override
	public final void glFlush() {
		super.glFlush();
		ErrorCheckingGl.this.checkGlError();
	}
	
	@Override
	public final void glFramebufferRenderbuffer(int target, int attachment, int renderbuffertarget, int renderbuffer) {
		super.glFramebufferRenderbuffer(target, attachment, renderbuffertarget, renderbuffer);
		ErrorCheckingGl.this.checkGlError();
	}
	
	@Override
	public final void glFramebufferTexture2D(int target, int attachment, int textarget, int texture, int level) {
		super.glFramebufferTexture2D(target, attachment, textarget, texture, level);
		ErrorCheckingGl.this.checkGlError();
	}
	
	@Override
	public final void glFrontFace(int mode) {
		super.glFrontFace(mode);
		ErrorCheckingGl.this.checkGlError();
	}
	
	/**
	 * GL writes n new names into buffers; the check runs before the caller reads them.
	 */
	@Override
	public final void glGenBuffers(int n, IntBuffer buffers) {
		super.glGenBuffers(n, buffers);
		ErrorCheckingGl.this.checkGlError();
	}
	
	/**
	 * Fills in every smaller mip level from level 0. For example, a 256x256 base adds eight
	 * levels, from 128x128 down to 1x1, for nine levels in all.
	 */
	@Override
	public final void glGenerateMipmap(int target) {
		super.glGenerateMipmap(target);
		ErrorCheckingGl.this.checkGlError();
	}
	
	@Override
	public final void glGenFramebuffers(int n, IntBuffer framebuffers) {
		super.glGenFramebuffers(n, framebuffers);
		ErrorCheckingGl.this.checkGlError();
	}
	
	@Override
	public final void glGenRenderbuffers(int n, IntBuffer renderbuffers) {
		super.glGenRenderbuffers(n, renderbuffers);
		ErrorCheckingGl.this.checkGlError();
	}
	
	@Override
	public final void glGenTextures(int n, IntBuffer textures) {
		super.glGenTextures(n, textures);
		ErrorCheckingGl.this.checkGlError();
	}
	
	@Override
	public final void glGetAttachedShaders(int program, int maxCount, IntBuffer count, IntBuffer shaders) {
		super.glGetAttachedShaders(program, maxCount, count, shaders);
		ErrorCheckingGl.this.checkGlError();
	}
	
	/**
	 * A result of -1 means the name is not an active attribute of the linked program. GL does not
	 * raise an error for this, so the caller must test the returned value.
	 */
	@Override
	public final int glGetAttribLocation(int program, String name) {
		int result = super.glGetAttribLocation(program, name);
		ErrorCheckingGl.this.checkGlError();
		return result;
	}
	
	/**
	 * Boolean state comes back as ints in an IntBuffer, with nonzero meaning true, matching the
	 * delegate's signature.
	 */
	@Override
	public final void glGetBooleanv(int pname, IntBuffer params) {
		super.glGetBooleanv(pname, params);
		ErrorCheckingGl.this.checkGlError();
	}
	
	@Override
	public final void glGetBufferParameteriv(int target, int pname, IntBuffer params) {
		super.glGetBufferParameteriv(target, pname, params);
		ErrorCheckingGl.this.checkGlError();
	}
	
	/**
	 * Nothing runs after the delegate call, so the caller gets exactly the code the delegate
	 * returned.
	 */
	@Override
	public final int glGetError() {
		return super.glGetError();
	}
	
	@Override
	public final void glGetFloatv(int pname, FloatBuffer params) {
		super.glGetFloatv(pname, params);
		ErrorCheckingGl.this.checkGlError();
	}
	
	@Override
	public final void glGetFramebufferAttachmentParameteriv(int target, int attachment, int pname, IntBuffer params) {
		super.glGetFramebufferAttachmentParameteriv(target, attachment, pname, params);
		ErrorCheckingGl.this.checkGlError();
	}
	
	@Override
	public final void glGetIntegerv(int pname, IntBuffer params) {
		super.glGetIntegerv(pname, params);
		ErrorCheckingGl.this.checkGlError();
	}
	
	/**
	 * With GL_LINK_STATUS, params receives a single int that is GL_TRUE or GL_FALSE.
	 */
	@Override
	public final void glGetProgramiv(int program, int pname, IntBuffer params) {
		super.glGetProgramiv(program, pname, params);
		ErrorCheckingGl.this.checkGlError();
	}
	
	/**
	 * The log is captured before the check and returned after it unaltered, so link and validate
	 * diagnostics reach the caller as GL produced them.
	 */
	@Override
	public final String glGetProgramInfoLog(int program) {
		String infoLog = super.glGetProgramInfoLog(program);
		ErrorCheckingGl.this.checkGlError();
		return infoLog;
	}
	
	@Override
	public final void glGetRenderbufferParameteriv(int target, int pname, IntBuffer params) {
		super.glGetRenderbufferParameteriv(target, pname, params);
		ErrorCheckingGl.this.checkGlError();
	}
	
	@Override
	public final void glGetShaderiv(int shader, int pname, IntBuffer params) {
		super.glGetShaderiv(shader, pname, params);
		ErrorCheckingGl.this.checkGlError();
	}
	
	@Override
	public final String glGetShaderInfoLog(int shader) {
		String infoLog = super.glGetShaderInfoLog(shader);
		ErrorCheckingGl.this.checkGlError();
		return infoLog;
	}
	
	/**
	 * range receives two ints, the log2 of the minimum and maximum magnitudes, and precision
	 * receives one int.
	 */
	@Override
	public final void glGetShaderPrecisionFormat(int shaderType, int precisionType, IntBuffer range, IntBuffer precision) {
		super.glGetShaderPrecisionFormat(shaderType, precisionType, range, precision);
		ErrorCheckingGl.this.checkGlError();
	}
	
	@Override
	public final String glGetString(int name) {
		String value = super.glGetString(name);
		ErrorCheckingGl.this.checkGlError();
		return value;
	}
	
	@Override
	public final void glGetTexParameterfv(int target, int pname, FloatBuffer params) {
		super.glGetTexParameterfv(target, pname, params);
		ErrorCheckingGl.this.checkGlError();
	}
	
	@Override
	public final void glGetTexParameteriv(int target, int pname, IntBuffer params) {
		super.glGetTexParameteriv(target, pname, params);
		ErrorCheckingGl.this.checkGlError();
	}
	
	@Override
	public final void glGetUniformfv(int program, int location, FloatBuffer params) {
		super.glGetUniformfv(program, location, params);
		ErrorCheckingGl.this.checkGlError();
	}
	
	@Override
	public final void glGetUniformiv(int program, int location, IntBuffer params) {
		super.glGetUniformiv(program, location, params);
		ErrorCheckingGl.this.checkGlError();
	}
	
	/**
	 * A result of -1 means the uniform is not active, for example because the shader compiler
	 * removed it. This is not a GL error, and GL silently ignores glUniform calls made with
	 * location -1.
	 */
	@Override
	public final int glGetUniformLocation(int program, String name) {
		int location = super.glGetUniformLocation(program, name);
		ErrorCheckingGl.this.checkGlError();
		return location;
	}
	
	@Override
	public final void glGetVertexAttribfv(int index, int pname, FloatBuffer params) {
		super.glGetVertexAttribfv(index, pname, params);
		ErrorCheckingGl.this.checkGlError();
	}
	
	@Override
	public final void glGetVertexAttribiv(int index, int pname, IntBuffer params) {
		super.glGetVertexAttribiv(index, pname, params);
		ErrorCheckingGl.this.checkGlError();
	}
	
	@Override
	public final void glHint(int target, int mode) {
		super.glHint(target, mode);
		ErrorCheckingGl.this.checkGlError();
	}
	
	/**
	 * Each glIs override below has this shape: keep the boolean, run the check, return the
	 * boolean. A false answer is an ordinary result, not an error.
	 */
	@Override
	public final boolean glIsBuffer(int buffer) {
		boolean result = super.glIsBuffer(buffer);
		ErrorCheckingGl.this.checkGlError();
		return result;
	}
	
	@Override
	public final boolean glIsEnabled(int cap) {
		boolean result = super.glIsEnabled(cap);
		ErrorCheckingGl.this.checkGlError();
		return result;
	}
	
	@Override
	public final boolean glIsFramebuffer(int framebuffer) {
		boolean result = super.glIsFramebuffer(framebuffer);
		ErrorCheckingGl.this.checkGlError();
		return result;
	}
	
	@Override
	public final boolean glIsProgram(int program) {
		boolean result = super.glIsProgram(program);
		ErrorCheckingGl.this.checkGlError();
		return result;
	}
	
	@Override
	public final boolean glIsRenderbuffer(int renderbuffer) {
		boolean result = super.glIsRenderbuffer(renderbuffer);
		ErrorCheckingGl.this.checkGlError();
		return result;
	}
	
	@Override
	public final boolean glIsShader(int shader) {
		boolean result = super.glIsShader(shader);
		ErrorCheckingGl.this.checkGlError();
		return result;
	}
	
	@Override
	public final boolean glIsTexture(int texture) {
		boolean result = super.glIsTexture(texture);
		ErrorCheckingGl.this.checkGlError();
		return result;
	}
	
	@Override
	public final void glLineWidth(float width) {
		super.glLineWidth(width);
		ErrorCheckingGl.this.checkGlError();
	}
	
	/**
	 * A failed link is reported through GL_LINK_STATUS and the info log, not through a GL error;
	 * glGetProgramiv and glGetProgramInfoLog are both wrapped above.
	 */
	@Override
	public final void glLinkProgram(int program) {
		super.glLinkProgram(program);
		ErrorCheckingGl.this.checkGlError();
	}
	
	/**
	 * The pack and unpack alignment set here changes the row layout used by later glReadPixels and
	 * glTexImage2D calls. For example, GL_UNPACK_ALIGNMENT 4 with 5 RGB pixels per row (15 bytes)
	 * makes each source row take 16 bytes.
	 */
	@Override
	public final void glPixelStorei(int pname, int param) {
		super.glPixelStorei(pname, param);
		ErrorCheckingGl.this.checkGlError();
	}
	
	@Override
	public final void glPolygonOffset(float factor, float units) {
		super.glPolygonOffset(factor, units);
		ErrorCheckingGl.this.checkGlError();
	}
	
	/**
	 * pixels must have room for width*height pixels in the requested format and type. For example,
	 * 64x32 with GL_RGBA and GL_UNSIGNED_BYTE needs 64*32*4 = 8192 bytes.
	 */
	@Override
	public final void glReadPixels(int x, int y, int width, int height, int format, int type, Buffer pixels) {
		super.glReadPixels(x, y, width, height, format, type, pixels);
		ErrorCheckingGl.this.checkGlError();
	}
	
	@Override
	public final void glReleaseShaderCompiler() {
		super.glReleaseShaderCompiler();
		ErrorCheckingGl.this.checkGlError();
	}
	
	@Override
	public final void glRenderbufferStorage(int target, int internalformat, int width, int height) {
		super.glRenderbufferStorage(target, internalformat, width, height);
		ErrorCheckingGl.this.checkGlError();
	}
	
	@Override
	public final void glSampleCoverage(float value, boolean invert) {
		super.glSampleCoverage(value, invert);
		ErrorCheckingGl.this.checkGlError();
	}
	
	@Override
	public final void glScissor(int x, int y, int width, int height) {
		super.glScissor(x, y, width, height);
		ErrorCheckingGl.this.checkGlError();
	}
	
	@Override
	public final void glShaderBinary(int n, IntBuffer shaders, int binaryformat, Buffer binary, int length) {
		super.glShaderBinary(n, shaders, binaryformat, binary, length);
		ErrorCheckingGl.this.checkGlError();
	}
	
	/**
	 * This only stores the source text; compile problems appear after glCompileShader, not as
	 * errors from this call.
	 */
	@Override
	public final void glShaderSource(int shader, String source) {
		super.glShaderSource(shader, source);
		ErrorCheckingGl.this.checkGlError();
	}
	
	@Override
	public final void glStencilFunc(int func, int ref, int mask) {
		super.glStencilFunc(func, ref, mask);
		ErrorCheckingGl.this.checkGlError();
	}
	
	@Override
	public final void glStencilFuncSeparate(int face, int func, int ref, int mask) {
		super.glStencilFuncSeparate(face, func, ref, mask);
		ErrorCheckingGl.this.checkGlError();
	}
	
	@Override
	public final void glStencilMask(int mask) {
		super.glStencilMask(mask);
		ErrorCheckingGl.this.checkGlError();
	}
	
	@Override
	public final void glStencilMaskSeparate(int face, int mask) {
		super.glStencilMaskSeparate(face, mask);
		ErrorCheckingGl.this.checkGlError();
	}
	
	@Override
	public final void glStencilOp(int fail, int zfail, int zpass) {
		super.glStencilOp(fail, zfail, zpass);
		ErrorCheckingGl.this.checkGlError();
	}
	
	@Override
	public final void glStencilOpSeparate(int face, int fail, int zfail, int zpass) {
		super.glStencilOpSeparate(face, fail, zfail, zpass);
		ErrorCheckingGl.this.checkGlError();
	}
	
	/**
	 * GL allows a null pixels buffer, which just reserves storage. For example, a 256x256 level 0
	 * texture in GL_RGBA and GL_UNSIGNED_BYTE takes 256*256*4 = 262144 bytes.
	 */
	@Override
	public final void glTexImage2D(int target, int level, int internalformat, int width, int height, int border, int format, int type, Buffer pixels) {
		super.glTexImage2D(target, level, internalformat, width, height, border, format, type, pixels);
		ErrorCheckingGl.this.checkGlError();
	}
	
	@Override
	public final void glTexParameterf(int target, int pname, float param) {
		super.glTexParameterf(target, pname, param);
		ErrorCheckingGl.this.checkGlError();
	}
	
	@Override
	public final void glTexParameterfv(int target, int pname, FloatBuffer params) {
		super.glTexParameterfv(target, pname, params);
		ErrorCheckingGl.this.checkGlError();
	}
	
	@Override
	public final void glTexParameteri(int target, int pname, int param) {
		super.glTexParameteri(target, pname, param);
		ErrorCheckingGl.this.checkGlError();
	}
	
	@Override
	public final void glTexParameteriv(int target, int pname, IntBuffer params) {
		super.glTexParameteriv(target, pname, params);
		ErrorCheckingGl.this.checkGlError();
	}
	
	@Override
	public final void glTexSubImage2D(int target, int level, int xoffset, int yoffset, int width, int height, int format, int type, Buffer pixels) {
		super.glTexSubImage2D(target, level, xoffset, yoffset, width, height, format, type, pixels);
		ErrorCheckingGl.this.checkGlError();
	}
	
	/**
	 * The glUniform setters act on the program made current by glUseProgram; calling one with no
	 * current program raises GL_INVALID_OPERATION.
	 */
	@Override
	public final void glUniform1f(int location, float x) {
		super.glUniform1f(location, x);
		ErrorCheckingGl.this.checkGlError();
	}
	
	@Override
	public final void glUniform1fv(int location, int count, FloatBuffer value) {
		super.glUniform1fv(location, count, value);
		ErrorCheckingGl.this.checkGlError();
	}
	
	@Override
	public final void glUniform1i(int location, int x) {
		super.glUniform1i(location, x);
		ErrorCheckingGl.this.checkGlError();
	}
	
	@Override
	public final void glUniform1iv(int location, int count, IntBuffer value) {
		super.glUniform1iv(location, count, value);
		ErrorCheckingGl.this.checkGlError();
	}
	
	@Override
	public final void glUniform2f(int location, float x, float y) {
		super.glUniform2f(location, x, y);
		ErrorCheckingGl.this.checkGlError();
	}
	
	@Override
	public final void glUniform2fv(int location, int count, FloatBuffer value) {
		super.glUniform2fv(location, count, value);
		ErrorCheckingGl.this.checkGlError();
	}
	
	@Override
	public final void glUniform2i(int location, int x, int y) {
		super.glUniform2i(location, x, y);
		ErrorCheckingGl.this.checkGlError();
	}
	
	@Override
	public final void glUniform2iv(int location, int count, IntBuffer value) {
		super.glUniform2iv(location, count, value);
		ErrorCheckingGl.this.checkGlError();
	}
	
	@Override
	public final void glUniform3f(int location, float x, float y, float z) {
		super.glUniform3f(location, x, y, z);
		ErrorCheckingGl.this.checkGlError();
	}
	
	/**
	 * count is the number of uniform array elements, not floats; a count of 2 here reads 6 floats
	 * from value.
	 */
	@Override
	public final void glUniform3fv(int location, int count, FloatBuffer value) {
		super.glUniform3fv(location, count, value);
		ErrorCheckingGl.this.checkGlError();
	}
	
	@Override
	public final void glUniform3i(int location, int x, int y, int z) {
		super.glUniform3i(location, x, y, z);
		ErrorCheckingGl.this.checkGlError();
	}
	
	@Override
	public final void glUniform3iv(int location, int count, IntBuffer value) {
		super.glUniform3iv(location, count, value);
		ErrorCheckingGl.this.checkGlError();
	}
	
	@Override
	public final void glUniform4f(int location, float x, float y, float z, float w) {
		super.glUniform4f(location, x, y, z, w);
		ErrorCheckingGl.this.checkGlError();
	}
	
	@Override
	public final void glUniform4fv(int location, int count, FloatBuffer value) {
		super.glUniform4fv(location, count, value);
		ErrorCheckingGl.this.checkGlError();
	}
	
	@Override
	public final void glUniform4i(int location, int x, int y, int z, int w) {
		super.glUniform4i(location, x, y, z, w);
		ErrorCheckingGl.this.checkGlError();
	}
	
	@Override
	public final void glUniform4iv(int location, int count, IntBuffer value) {
		super.glUniform4iv(location, count, value);
		ErrorCheckingGl.this.checkGlError();
	}
	
	/**
	 * In OpenGL ES 2.0, transpose must be false, or GL raises GL_INVALID_VALUE; the flag is passed
	 * through as given.
	 */
	@Override
	public final void glUniformMatrix2fv(int location, int count, boolean transpose, FloatBuffer value) {
		super.glUniformMatrix2fv(location, count, transpose, value);
		ErrorCheckingGl.this.checkGlError();
	}
	
	@Override
	public final void glUniformMatrix3fv(int location, int count, boolean transpose, FloatBuffer value) {
		super.glUniformMatrix3fv(location, count, transpose, value);
		ErrorCheckingGl.this.checkGlError();
	}
	
	/**
	 * Each matrix is 16 floats in column-major order, so a count of 3 reads 48 floats.
	 */
	@Override
	public final void glUniformMatrix4fv(int location, int count, boolean transpose, FloatBuffer value) {
		super.glUniformMatrix4fv(location, count, transpose, value);
		ErrorCheckingGl.this.checkGlError();
	}
	
	/**
	 * Program 0 leaves no program current, after which the uniform setters raise
	 * GL_INVALID_OPERATION.
	 */
	@Override
	public final void glUseProgram(int program) {
		super.glUseProgram(program);
		ErrorCheckingGl.this.checkGlError();
	}
	
	@Override
	public final void glValidateProgram(int program) {
		super.glValidateProgram(program);
		ErrorCheckingGl.this.checkGlError();
	}
	
	/**
	 * Sets a constant value that is used only while the array for index is disabled; missing
	 * components default to 0 for y and z and to 1 for w.
	 */
	@Override
	public final void glVertexAttrib1f(int index, float x) {
		super.glVertexAttrib1f(index, x);
		ErrorCheckingGl.this.checkGlError();
	}
	
	@Override
	public final void glVertexAttrib1fv(int index, FloatBuffer values) {
		super.glVertexAttrib1fv(index, values);
		ErrorCheckingGl.this.checkGlError();
	}
	
	@Override
	public final void glVertexAttrib2f(int index, float x, float y) {
		super.glVertexAttrib2f(index, x, y);
		ErrorCheckingGl.this.checkGlError();
	}
	
	@Override
	public final void glVertexAttrib2fv(int index, FloatBuffer values) {
		super.glVertexAttrib2fv(index, values);
		ErrorCheckingGl.this.checkGlError();
	}
	
	@Override
	public final void glVertexAttrib3f(int index, float x, float y, float z) {
		super.glVertexAttrib3f(index, x, y, z);
		ErrorCheckingGl.this.checkGlError();
	}
	
	@Override
	public final void glVertexAttrib3fv(int index, FloatBuffer values) {
		super.glVertexAttrib3fv(index, values);
		ErrorCheckingGl.this.checkGlError();
	}
	
	@Override
	public final void glVertexAttrib4f(int index, float x, float y, float z, float w) {
		super.glVertexAttrib4f(index, x, y, z, w);
		ErrorCheckingGl.this.checkGlError();
	}
	
	@Override
	public final void glVertexAttrib4fv(int index, FloatBuffer values) {
		super.glVertexAttrib4fv(index, values);
		ErrorCheckingGl.this.checkGlError();
	}
	
	/**
	 * In this client-array form, GL reads from pointer at draw time, so the Buffer's contents
	 * matter until the draws that use it have been issued.
	 */
	@Override
	public final void glVertexAttribPointer(int index, int size, int type, boolean normalized, int stride, Buffer pointer) {
		super.glVertexAttribPointer(index, size, type, normalized, stride, pointer);
		ErrorCheckingGl.this.checkGlError();
	}
	
	/**
	 * offset is a byte offset into the buffer bound to GL_ARRAY_BUFFER at this moment. For
	 * example, interleaving 3 position floats with 2 texture floats gives a stride of 20, with
	 * offsets 0 and 12.
	 */
	@Override
	public final void glVertexAttribPointer(int index, int size, int type, boolean normalized, int stride, int offset) {
		super.glVertexAttribPointer(index, size, type, normalized, stride, offset);
		ErrorCheckingGl.this.checkGlError();
	}
	
	/**
	 * A negative width or height raises GL_INVALID_VALUE before the check runs.
	 */
	@Override
	public final void glViewport(int x, int y, int width, int height) {
		super.glViewport(x, y, width, height);
		ErrorCheckingGl.this.checkGlError();
	}
}
