package valrarix._engine30;

import android.util.Log;

/**
 * The engine's log, under one tag.
 */
public final class SysLog
{
	private static final String TAG = "Engine";

	private SysLog()
	{
	}

	public static void log( String message )
	{
		Log.i( TAG, message );
	}

	public static void info( String message )
	{
		Log.i( TAG, message );
	}

	public static void debug( String message )
	{
		Log.d( TAG, message );
	}

	public static void error( String message )
	{
		Log.e( TAG, message );
	}

	public static void logError( String message )
	{
		Log.e( TAG, message );
	}
}
