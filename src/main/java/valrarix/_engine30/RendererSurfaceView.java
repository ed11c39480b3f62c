package valrarix._engine30;

import android.content.Context;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import unnamed.SizeChangeListener;

/**
 * Forwards SurfaceHolder callbacks to the render thread through one EGL holder that is reused for
 * every surface.
 */
public final class RendererSurfaceView extends SurfaceView implements SurfaceHolder.Callback
{
	public final BaseRenderer renderer;
	private final RendererThread renderThread;
	private SizeChangeListener sizeListener;

	private final EGLUtil.EGLSurfaceHolder eglHolder;

	/**
	 * Creates a new RendererSurfaceView for the given Renderer.
	 *
	 * @param context  Android context.
	 * @param renderer Renderer this surface is attached to.
	 */
	public RendererSurfaceView(Context context, BaseRenderer renderer)
	{
		// Call parent constructor
		super(context);

		// Register for surface events
		getHolder().addCallback(this);

		// Holder passing surface information to EGL
		this.eglHolder = new EGLUtil.EGLSurfaceHolder();

		this.renderer = renderer;

		// Create the renderer thread we pass surface information to
		renderThread = new RendererThread(renderer);
	}

	/**
	 * Starts the render thread.
	 */
	public final void startRendering()
	{
		// Starts the render thread. Call it once, before the surface callbacks need a running
		// thread.
		renderThread.start();
	}

	/**
	 * Finishes the render thread.
	 */
	public final void pauseRendering()
	{
		// Ends the thread. To pause and continue later, use stopRendering and resumeRendering.
		renderThread.finish();
	}

	/**
	 * Pauses rendering without destroying the render thread.
	 */
	public final void stopRendering()
	{
		renderThread.pauseRendering();
	}

	/**
	 * Resumes running the render thread, assuming it was paused as a result of {@link #stopRendering()} being called previously.
	 */
	public final void resumeRendering()
	{
		renderThread.resumeRendering();
	}

	// SurfaceHolder.Callback

	@Override
	public final void surfaceChanged(SurfaceHolder holder, int format, int width, int height)
	{
		// Debug
		Utility.logDebug(String.format("RendererSurfaceView.surfaceChanged(%d, %d)", width, height));

		// Store off the new size under EGL control
		eglHolder.setSize(width, height);

		// Alert subscribed listeners that size has changed for the surface
		if (sizeListener != null)
		{
			// Called after the holder has the new size. Only one listener is kept.
			sizeListener.onSizeChanged(width, height);
		}
	}

	@Override
	public final void surfaceCreated(SurfaceHolder holder)
	{
		// Debug
		Utility.logDebug("RendererSurfaceView.surfaceCreated()");

		// Store off this surface under EGL control
		eglHolder.setSurfaceHolder(holder);

		// Notify the rendering thread about the new surface as well
		renderThread.surfaceCurrent(eglHolder);
	}

	@Override
	public final void surfaceDestroyed(SurfaceHolder holder)
	{
		// Debug
		Utility.logDebug("RendererSurfaceView.surfaceDestroyed()");

		// Pass the notification along to the render thread
		renderThread.surfaceDestroyed(eglHolder);
	}

	public final void setSizeListener(SizeChangeListener listener)
	{
		// Replaces any earlier listener. Null stops size notifications.
		this.sizeListener = listener;
	}
}
