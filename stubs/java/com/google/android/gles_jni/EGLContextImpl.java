// Stand-in for the device's EGL context handle, whose platform class loads the native GL10 bindings that
// Robolectric lacks. A handle from the EGL stand-in (EGLImpl); it carries no GL10 object.
package com.google.android.gles_jni;

import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.opengles.GL;

public class EGLContextImpl extends EGLContext {
	long mEGLContext;

	public EGLContextImpl(long ctx) { mEGLContext = ctx; }

	@Override
	public GL getGL() { return null; }

	@Override
	public boolean equals(Object o) { return o instanceof EGLContextImpl && ((EGLContextImpl) o).mEGLContext == mEGLContext; }

	@Override
	public int hashCode() { return Long.hashCode(mEGLContext); }
}
