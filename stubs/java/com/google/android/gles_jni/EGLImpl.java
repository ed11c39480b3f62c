// Stand-in for the device's EGL (what EGLContext.getEGL() hands out), which is native and absent under
// Robolectric: one display with one RGBA8888/depth-16 ES2 config; contexts and surfaces are handles from a
// counter, made current in pairs; nothing is drawn. On a device the platform's own class is used.
package com.google.android.gles_jni;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;

public class EGLImpl implements EGL10 {
	private static final int EGL_OPENGL_ES2_BIT = 4;
	private static final int[] CONFIG = { EGL_RED_SIZE, 8, EGL_GREEN_SIZE, 8, EGL_BLUE_SIZE, 8, EGL_ALPHA_SIZE, 8,
		EGL_DEPTH_SIZE, 16, EGL_STENCIL_SIZE, 0, EGL_RENDERABLE_TYPE, EGL_OPENGL_ES2_BIT, EGL_SURFACE_TYPE, 5 };
	private final EGLDisplay display = new EGLDisplayImpl(1);
	private final EGLConfig config = new EGLConfigImpl(1);
	private long handles = 1;
	private boolean initialized;
	private int error = EGL_SUCCESS;
	private EGLContext currentContext = EGL_NO_CONTEXT;
	private EGLSurface currentSurface = EGL_NO_SURFACE;

	public EGLImpl() {}

	private boolean fail(int code) { error = code; return false; }
	private boolean valid(EGLDisplay d) { return d == display && initialized || fail(d == display ? EGL_NOT_INITIALIZED : EGL_BAD_DISPLAY); }

	public synchronized EGLDisplay eglGetDisplay(Object nativeDisplay) { return display; }
	public synchronized boolean eglInitialize(EGLDisplay d, int[] version) {
		if (d != display) return fail(EGL_BAD_DISPLAY);
		initialized = true;
		if (version != null) { version[0] = 1; version[1] = 4; }
		return true;
	}
	public synchronized boolean eglTerminate(EGLDisplay d) { if (!valid(d)) return false; initialized = false; return true; }
	public synchronized int eglGetError() { int e = error; error = EGL_SUCCESS; return e; }

	public synchronized boolean eglChooseConfig(EGLDisplay d, int[] attribs, EGLConfig[] configs, int size, int[] num) {
		if (!valid(d)) return false;
		for (int i = 0; attribs != null && i + 1 < attribs.length && attribs[i] != EGL_NONE; i += 2) {
			int have = attrib(attribs[i]);
			boolean mask = attribs[i] == EGL_RENDERABLE_TYPE || attribs[i] == EGL_SURFACE_TYPE;
			if (have != -1 && (mask ? (have & attribs[i + 1]) != attribs[i + 1] : have < attribs[i + 1])) { num[0] = 0; return true; }
		}
		if (configs != null && size > 0) configs[0] = config;
		num[0] = 1;
		return true;
	}
	public synchronized boolean eglGetConfigs(EGLDisplay d, EGLConfig[] configs, int size, int[] num) { return eglChooseConfig(d, null, configs, size, num); }
	public synchronized boolean eglGetConfigAttrib(EGLDisplay d, EGLConfig c, int attribute, int[] value) {
		if (!valid(d)) return false;
		if (c != config) return fail(EGL_BAD_CONFIG);
		int v = attrib(attribute);
		if (v == -1) return fail(EGL_BAD_ATTRIBUTE);
		value[0] = v;
		return true;
	}
	private static int attrib(int attribute) {
		for (int i = 0; i < CONFIG.length; i += 2) if (CONFIG[i] == attribute) return CONFIG[i + 1];
		return -1;
	}

	public synchronized EGLContext eglCreateContext(EGLDisplay d, EGLConfig c, EGLContext share, int[] attribs) {
		if (!valid(d)) return EGL_NO_CONTEXT;
		if (c != config) { fail(EGL_BAD_CONFIG); return EGL_NO_CONTEXT; }
		return new EGLContextImpl(++handles);
	}
	private EGLSurface surface(EGLDisplay d, EGLConfig c) {
		if (!valid(d)) return EGL_NO_SURFACE;
		if (c != config) { fail(EGL_BAD_CONFIG); return EGL_NO_SURFACE; }
		return new EGLSurfaceImpl(++handles);
	}
	public synchronized EGLSurface eglCreateWindowSurface(EGLDisplay d, EGLConfig c, Object window, int[] attribs) {
		if (window == null) { fail(EGL_BAD_NATIVE_WINDOW); return EGL_NO_SURFACE; }
		return surface(d, c);
	}
	public synchronized EGLSurface eglCreatePbufferSurface(EGLDisplay d, EGLConfig c, int[] attribs) { return surface(d, c); }
	public synchronized EGLSurface eglCreatePixmapSurface(EGLDisplay d, EGLConfig c, Object pixmap, int[] attribs) { return surface(d, c); }
	public synchronized boolean eglDestroyContext(EGLDisplay d, EGLContext c) {
		if (!valid(d)) return false;
		if (c == EGL_NO_CONTEXT) return fail(EGL_BAD_CONTEXT);
		return true;
	}
	public synchronized boolean eglDestroySurface(EGLDisplay d, EGLSurface s) {
		if (!valid(d)) return false;
		if (s == EGL_NO_SURFACE) return fail(EGL_BAD_SURFACE);
		return true;
	}
	public synchronized boolean eglMakeCurrent(EGLDisplay d, EGLSurface draw, EGLSurface read, EGLContext c) {
		if (!valid(d)) return false;
		if ((c == EGL_NO_CONTEXT) != (draw == EGL_NO_SURFACE)) return fail(EGL_BAD_MATCH);
		currentContext = c;
		currentSurface = draw;
		return true;
	}
	public synchronized boolean eglSwapBuffers(EGLDisplay d, EGLSurface s) {
		if (!valid(d)) return false;
		if (s == EGL_NO_SURFACE || s != currentSurface) return fail(EGL_BAD_SURFACE);
		return true;
	}
	public synchronized EGLContext eglGetCurrentContext() { return currentContext; }
	public synchronized EGLDisplay eglGetCurrentDisplay() { return currentContext == EGL_NO_CONTEXT ? EGL_NO_DISPLAY : display; }
	public synchronized EGLSurface eglGetCurrentSurface(int readdraw) { return currentSurface; }
	public synchronized boolean eglQueryContext(EGLDisplay d, EGLContext c, int attribute, int[] value) { return valid(d); }
	public synchronized boolean eglQuerySurface(EGLDisplay d, EGLSurface s, int attribute, int[] value) { return valid(d); }
	public synchronized String eglQueryString(EGLDisplay d, int name) { return valid(d) ? "" : null; }
	public synchronized boolean eglCopyBuffers(EGLDisplay d, EGLSurface s, Object target) { return valid(d); }
	public boolean eglReleaseThread() { return true; }
	public boolean eglWaitGL() { return true; }
	public boolean eglWaitNative(int engine, Object bindTarget) { return true; }
}
