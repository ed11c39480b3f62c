/*
 * Runs a subclass's renderer as a full-screen, non-interactive daydream. The surface view is built
 * when the window attaches, starts and resumes rendering when dreaming starts, and stops when it
 * stops. On detach it is paused and dropped.
 */
package valrarix._engine30;

import android.annotation.TargetApi;
import android.service.dreams.DreamService;


@TargetApi( 17 )
public abstract class BaseDreamService extends DreamService
{
	private RendererSurfaceView surfaceView;

	@Override
	public void onCreate()
	{
		super.onCreate();
		// AppContext must be set here, before onAttachedToWindow reads it.
		AppContext.init( this );
	}

	@Override
	public void onAttachedToWindow()
	{
		super.onAttachedToWindow();

		setInteractive( false );
		setFullscreen( true );
		setScreenBright( true );

		BaseRenderer renderer = createRenderer();

		surfaceView = new RendererSurfaceView( AppContext.getContext(), renderer );
		
		surfaceView.setZOrderOnTop( true );

		DreamLayout layout = new DreamLayout();
		
		layout.addView( surfaceView );

		setContentView( layout );
	}

	@Override
	public void onDetachedFromWindow()
	{
		surfaceView.pauseRendering();
		surfaceView = null;

		super.onDetachedFromWindow();
	}

	@Override
	public void onDreamingStarted()
	{
		super.onDreamingStarted();

		surfaceView.startRendering();
		surfaceView.resumeRendering();
	}

	@Override
	public void onDreamingStopped()
	{
		super.onDreamingStopped();

		surfaceView.stopRendering();
	}

	protected abstract BaseRenderer createRenderer();
}
