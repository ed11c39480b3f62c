package valrarix._engine30;

import android.view.SurfaceHolder;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLSurface;

/**
 * What the render thread needs to know of a window: its SurfaceHolder, its size and the EGL
 * surface made for it.
 */
public final class EGLUtil
{
	private EGLUtil()
	{
	}

	public static final class EGLSurfaceHolder
	{
		private SurfaceHolder surfaceHolder;
		private int width;
		private int height;
		private EGLSurface surface = EGL10.EGL_NO_SURFACE;

		public EGLSurfaceHolder()
		{
		}

		public void setSize( int width, int height )
		{
			this.width = width;
			this.height = height;
		}

		public void setSurfaceHolder( SurfaceHolder holder )
		{
			surfaceHolder = holder;
		}

		public SurfaceHolder getSurfaceHolder()
		{
			return surfaceHolder;
		}

		public int getWidth()
		{
			return width;
		}

		public int getHeight()
		{
			return height;
		}

		public EGLSurface getSurface()
		{
			return surface;
		}

		public void setSurface( EGLSurface surface )
		{
			this.surface = surface;
		}

		/**
		 * Forgets the window and its EGL surface, as after surfaceDestroyed.
		 */
		public void reset()
		{
			surfaceHolder = null;
			width = 0;
			height = 0;
			surface = EGL10.EGL_NO_SURFACE;
		}

		@Override
		public String toString()
		{
			return "EGLSurfaceHolder[" + width + "x" + height + ( surface == EGL10.EGL_NO_SURFACE ? ", no surface]" : ", surface]" );
		}
	}
}
