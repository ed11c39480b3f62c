package valrarix._engine30;

import android.content.Context;
import android.content.Intent;
import android.provider.AlarmClock;
import android.util.Half;
import android.util.Log;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.nio.ShortBuffer;

/**
 * Small helpers that the engine shares: logging, native buffers and number conversions.
 */
public final class Utility
{
	private Utility()
	{
	}

	public static void logDebug( String message )
	{
		Log.d( "Engine", message );
	}

	/**
	 * The stack of the calling thread, starting with the method that called this one.
	 */
	public static StackTraceElement[] getStackTrace()
	{
		StackTraceElement[] all = Thread.currentThread().getStackTrace();
		int skip = 0;
		while( skip < all.length && !all[skip].getClassName().equals( Utility.class.getName() ) )
		{
			skip++;
		}
		skip = Math.min( skip + 1, all.length );
		StackTraceElement[] result = new StackTraceElement[all.length - skip];
		System.arraycopy( all, skip, result, 0, result.length );
		return result;
	}

	/**
	 * A direct buffer in native byte order, which GL reads from.
	 */
	public static ByteBuffer newDirectByteBuffer( int size )
	{
		return ByteBuffer.allocateDirect( size ).order( ByteOrder.nativeOrder() );
	}

	public static ByteBuffer newByteBuffer( int size )
	{
		return newDirectByteBuffer( size );
	}

	public static IntBuffer newIntBuffer( int count )
	{
		return newDirectByteBuffer( count * 4 ).asIntBuffer();
	}

	public static FloatBuffer newFloatBuffer( int count )
	{
		return newDirectByteBuffer( count * 4 ).asFloatBuffer();
	}

	public static ShortBuffer newShortBuffer( int count )
	{
		return newDirectByteBuffer( count * 2 ).asShortBuffer();
	}

	/**
	 * Writes count floats of src, from srcOffset, to the start of dst, and leaves dst at position 0.
	 */
	public static void copyToBuffer( float[] src, int srcOffset, FloatBuffer dst, int count )
	{
		dst.position( 0 );
		dst.put( src, srcOffset, count );
		dst.position( 0 );
	}

	/**
	 * The IEEE 754 half-precision bits of value, as GL_HALF_FLOAT_OES takes them.
	 */
	public static short toHalfFloat( float value )
	{
		return Half.toHalf( value );
	}

	/**
	 * The floor of log2(value): 1024 gives 10, 1000 gives 9; 0 or less gives 0.
	 */
	public static int log2( int value )
	{
		return value > 0 ? 31 - Integer.numberOfLeadingZeros( value ) : 0;
	}

	/**
	 * value held within min and max.
	 */
	public static int clamp( int value, int min, int max )
	{
		return Math.max( min, Math.min( max, value ) );
	}

	/**
	 * Opens the clock app at its alarms, or null when no app shows them.
	 */
	public static Intent getClockIntent( Context context )
	{
		Intent intent = new Intent( AlarmClock.ACTION_SHOW_ALARMS );
		return intent.resolveActivity( context.getPackageManager() ) != null ? intent : null;
	}

	public static int floor( float value )
	{
		return (int)Math.floor( value );
	}

	/**
	 * a at t = 0, b at t = 1.
	 */
	public static float interpolate( float a, float b, float t )
	{
		return a + ( b - a ) * t;
	}

	/**
	 * A pixel column as normalized device x: -1 at the left edge, 1 at the right.
	 */
	public static float screenToNormalizedX( float x, int width )
	{
		return x / width * 2f - 1f;
	}

	/**
	 * A pixel row as normalized device y: 1 at the top edge, -1 at the bottom.
	 */
	public static float screenToNormalizedY( float y, int height )
	{
		return 1f - y / height * 2f;
	}

	/**
	 * Whether triangle a's centre lies further along axis (0 x, 1 y, 2 z) than triangle b's, in
	 * the first frame.
	 */
	public static boolean triangleIsGreater( Mesh$Data data, int axis, int a, int b )
	{
		return triangleCentre( data, axis, a ) > triangleCentre( data, axis, b );
	}

	private static float triangleCentre( Mesh$Data data, int axis, int triangle )
	{
		float sum = 0f;
		for( int i = 0; i < 3; i++ )
		{
			sum += data.vertices[( data.indices[triangle * 3 + i] & 0xFFFF ) * 3 + axis];
		}
		return sum / 3f;
	}
}
