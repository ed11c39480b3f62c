package valrarix._engine30;

import java.util.Random;

/**
 * One random source for the whole engine.
 */
public final class GlobalRand
{
	private static final Random random = new Random();

	private GlobalRand()
	{
	}

	/**
	 * A float in [min, max).
	 */
	public static float randomFloat( float min, float max )
	{
		return min + random.nextFloat() * ( max - min );
	}

	/**
	 * An int in [min, max), or min when the range is empty.
	 */
	public static int randomInt( int min, int max )
	{
		return max > min ? min + random.nextInt( max - min ) : min;
	}
}
