package valrarix._engine30;

import android.content.Context;

import unnamed.RotationListener;

/**
 * Keeps the view size and owns the RenderManager. Subclasses draw in onDraw.
 */
public abstract class BaseRenderer implements RotationListener
{
	private int viewWidth;
	private int viewHeight;

	private boolean active = true;

	protected final Context context;

	protected final RenderManager renderManager;

	/**
	 * AppContext.init must have run before any renderer is constructed.
	 */
	public BaseRenderer()
	{
		context = AppContext.getContext();
		renderManager = new RenderManager( this );
	}
	
	/**
	 * The target argument is ignored. The context always comes from AppContext.
	 */
	@Deprecated
	public BaseRenderer( Context target )
	{
		this();
	}

	public void initResources()
	{
		renderManager.meshes.init();
		renderManager.textures.init();
		renderManager.shaders.init();
	}

	public abstract void onLoad();

	public void onPause()
	{
	}

	public void onResume()
	{
	}

	public void setActive( boolean active )
	{
		this.active = active;
	}

	public void onDraw()
	{
	}

	public final void drawFrame()
	{
		// Resources are reloaded before the viewport is set and onDraw runs.
		renderManager.reloadResources();
		GL20.gl.glViewport( 0, 0, viewWidth, viewHeight );
		onDraw();
	}

	public final void resize( int width, int height )
	{
		// Both sizes start at 0, so the first non-zero size always triggers onSizeChanged.
		if( width != viewWidth || height!= viewHeight )
		{
			Utility.logDebug( "BaseRenderer.onSurfaceChanged( " + width + ", " + height + " )" );

			viewWidth = width;
			viewHeight = height;

			GL20.gl.glViewport( 0, 0, viewWidth, viewHeight );

			onSizeChanged();
		}
	}

	public void onTouchRay( Vector3 start, Vector3 direction )
	{
	}

	public void onTouchDown( float x, float y )
	{
	}
	
	public void onTouchUp( float x, float y )
	{
	}
	
	public void onScroll( float x )
	{
	}

	public void onTouchMove( float x, float y, int dir )
	{
	}

	public void onPointerEvent( float x, float y, int down, int dir )
	{
	}

	@Override
	public void onRotate( float angle, boolean relative )
	{
	}

	/**
	 * Called by the wallpaper engine on each accelerometer reading: the low-passed gravity and what
	 * remains, the linear acceleration. Both vectors are reused for the next reading.
	 */
	public void onAccelerometerChanged( Vector3 gravity, Vector3 linearAcceleration )
	{
	}

	/**
	 * Called by the wallpaper engine with the device orientation in degrees, 0 when unknown.
	 */
	public void onOrientationChanged( float degrees )
	{
	}

	/**
	 * Called by the wallpaper engine with the battery level, 0 to 1.
	 */
	public void onBatteryLevel( float level )
	{
	}

	public final GL20ConfigChooser getConfigChooser()
	{
		return createConfigChooser();
	}

	/**
	 * Frames a second that the render thread aims at.
	 */
	public float getRefreshRate()
	{
		return 60f;
	}

	public float getReferenceHeight()
	{
		return 1080f;
	}
	
	protected final int getWidth()
	{
		return viewWidth;
	}

	protected final int getHeight()
	{
		return viewHeight;
	}

	protected final float getAspectRatio()
	{
		// A height of 0 yields infinity or NaN.
		return (float)viewWidth / (float)viewHeight;
	}

	protected final boolean isLandscape()
	{
		return getWidth() > getHeight();
	}

	protected final boolean isPortrait()
	{
		// A square view counts as portrait.
		return !isLandscape();
	}

	public boolean isActive()
	{
		return active;
	}

	protected void onSizeChanged()
	{
	}

	protected GL20ConfigChooser createConfigChooser()
	{
		return new GL20ConfigChooser();
	}
}
