// Stand-in for GLWallpaperService (net.rbgrn.opengl), a wallpaper service whose engine drives a
// GLSurfaceView.Renderer. There is no EGL here: the engine's own thread calls the renderer with a
// null GL10 and EGLConfig when the surface is created, when its size changes (then draws a frame),
// on each render request e(), and continuously while visible in RENDERMODE_CONTINUOUSLY. Events
// given to queueEvent run on that thread, once there is a surface, before the frame it draws next.
package net.rbgrn.opengl;

import android.opengl.GLSurfaceView;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

import java.util.ArrayList;

public abstract class GLWallpaperService extends WallpaperService {

	public class GLEngine extends WallpaperService.Engine {
		public static final int RENDERMODE_WHEN_DIRTY = 0;
		public static final int RENDERMODE_CONTINUOUSLY = 1;
		/** Pause between frames in RENDERMODE_CONTINUOUSLY, about 60 frames a second */
		private static final long FRAME_MS = 16;

		private final Object lock = new Object();
		private final ArrayList<Runnable> events = new ArrayList<Runnable>();
		private GLSurfaceView.Renderer renderer;
		private Thread glThread;
		private int renderMode = RENDERMODE_CONTINUOUSLY;
		private int eglContextClientVersion;
		private boolean visible;
		private boolean hasSurface;
		private boolean surfaceCreated;
		private boolean sizeChanged;
		private boolean renderRequested;
		private boolean exit;
		private int width;
		private int height;

		public void setEGLContextClientVersion(int version) {
			eglContextClientVersion = version;
		}

		/** Sets the renderer and starts the thread that calls it. */
		public void setRenderer(GLSurfaceView.Renderer renderer) {
			this.renderer = renderer;
			if (glThread == null) {
				glThread = new Thread(this::runFrames, "GLThread");
				glThread.start();
			}
		}

		public void setRenderMode(int renderMode) {
			synchronized (lock) {
				this.renderMode = renderMode;
				lock.notifyAll();
			}
		}

		public int getRenderMode() {
			return renderMode;
		}

		/** requestRender: draws one frame once there is a sized surface. */
		public void e() {
			synchronized (lock) {
				renderRequested = true;
				lock.notifyAll();
			}
		}

		/** Runs the event on the renderer's thread. */
		public void queueEvent(Runnable event) {
			synchronized (lock) {
				events.add(event);
				lock.notifyAll();
			}
		}

		/** What onVisibilityChanged last reported. */
		@Override
		public boolean isVisible() {
			return visible;
		}

		@Override
		public void onVisibilityChanged(boolean visible) {
			synchronized (lock) {
				this.visible = visible;
				lock.notifyAll();
			}
			super.onVisibilityChanged(visible);
		}

		@Override
		public void onSurfaceCreated(SurfaceHolder holder) {
			super.onSurfaceCreated(holder);
			synchronized (lock) {
				hasSurface = true;
				surfaceCreated = true;
				lock.notifyAll();
			}
		}

		@Override
		public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
			super.onSurfaceChanged(holder, format, width, height);
			synchronized (lock) {
				this.width = width;
				this.height = height;
				sizeChanged = true;
				lock.notifyAll();
			}
		}

		@Override
		public void onSurfaceDestroyed(SurfaceHolder holder) {
			synchronized (lock) {
				hasSurface = false;
			}
			super.onSurfaceDestroyed(holder);
		}

		/** Stops the renderer's thread and waits for it to end. */
		@Override
		public void onDestroy() {
			super.onDestroy();
			Thread thread = glThread;
			synchronized (lock) {
				exit = true;
				lock.notifyAll();
			}
			if (thread != null && thread != Thread.currentThread()) {
				thread.interrupt();
				try {
					thread.join();
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
				}
			}
		}

		private boolean hasWork() {
			return hasSurface && (surfaceCreated || sizeChanged || renderRequested || !events.isEmpty()
					|| (renderMode == RENDERMODE_CONTINUOUSLY && visible));
		}

		private void runFrames() {
			try {
				while (true) {
					boolean created;
					boolean changed;
					boolean draw;
					Runnable[] queued;
					int w;
					int h;
					synchronized (lock) {
						while (!exit && !hasWork()) {
							lock.wait();
						}
						if (exit) return;
						created = surfaceCreated;
						changed = sizeChanged;
						draw = created || changed || renderRequested || (renderMode == RENDERMODE_CONTINUOUSLY && visible);
						queued = events.toArray(new Runnable[0]);
						events.clear();
						w = width;
						h = height;
						surfaceCreated = false;
						sizeChanged = false;
						renderRequested = false;
					}
					if (created) renderer.onSurfaceCreated(null, null);
					if (changed) renderer.onSurfaceChanged(null, w, h);
					for (Runnable event : queued) event.run();
					if (draw && w > 0 && h > 0) renderer.onDrawFrame(null);
					if (renderMode == RENDERMODE_CONTINUOUSLY) Thread.sleep(FRAME_MS);
				}
			} catch (InterruptedException e) {
				// onDestroy interrupts a wait or a frame pause: the thread ends.
			}
		}
	}
}
