package valrarix._engine30;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLDisplay;

/**
 * Picks an EGL config that renders OpenGL ES 2.0 to a window, with at least the colour and depth
 * sizes given. Among those it takes the one closest to the sizes asked for. A renderer that wants
 * other sizes overrides createConfigChooser.
 */
public class GL20ConfigChooser
{
	private static final int EGL_OPENGL_ES2_BIT = 4;

	protected final int redSize;
	protected final int greenSize;
	protected final int blueSize;
	protected final int alphaSize;
	protected final int depthSize;

	public GL20ConfigChooser()
	{
		this( 8, 8, 8, 0, 16 );
	}

	public GL20ConfigChooser( int red, int green, int blue, int alpha, int depth )
	{
		redSize = red;
		greenSize = green;
		blueSize = blue;
		alphaSize = alpha;
		depthSize = depth;
	}

	/**
	 * The best matching config, or null when the display offers none.
	 */
	public EGLConfig chooseConfig( EGL10 egl, EGLDisplay display )
	{
		int[] attribs = { EGL10.EGL_RED_SIZE, redSize, EGL10.EGL_GREEN_SIZE, greenSize, EGL10.EGL_BLUE_SIZE, blueSize,
				EGL10.EGL_ALPHA_SIZE, alphaSize, EGL10.EGL_DEPTH_SIZE, depthSize,
				EGL10.EGL_RENDERABLE_TYPE, EGL_OPENGL_ES2_BIT, EGL10.EGL_NONE };
		int[] count = new int[1];
		if( !egl.eglChooseConfig( display, attribs, null, 0, count ) || count[0] <= 0 )
		{
			SysLog.logError( "GL20ConfigChooser: no ES 2.0 config" );
			return null;
		}
		EGLConfig[] configs = new EGLConfig[count[0]];
		egl.eglChooseConfig( display, attribs, configs, configs.length, count );

		EGLConfig best = null;
		int bestDistance = Integer.MAX_VALUE;
		for( int i = 0; i < count[0]; i++ )
		{
			int distance = Math.abs( attrib( egl, display, configs[i], EGL10.EGL_RED_SIZE ) - redSize )
					+ Math.abs( attrib( egl, display, configs[i], EGL10.EGL_GREEN_SIZE ) - greenSize )
					+ Math.abs( attrib( egl, display, configs[i], EGL10.EGL_BLUE_SIZE ) - blueSize )
					+ Math.abs( attrib( egl, display, configs[i], EGL10.EGL_ALPHA_SIZE ) - alphaSize )
					+ Math.abs( attrib( egl, display, configs[i], EGL10.EGL_DEPTH_SIZE ) - depthSize );
			if( distance < bestDistance )
			{
				best = configs[i];
				bestDistance = distance;
			}
		}
		return best;
	}

	private static int attrib( EGL10 egl, EGLDisplay display, EGLConfig config, int attribute )
	{
		int[] value = new int[1];
		return egl.eglGetConfigAttrib( display, config, attribute, value ) ? value[0] : 0;
	}
}
