package unnamed;

import valrarix._engine30.MeshLights;

/**
 * The GL point buffer of one colour bucket of a MeshLights.
 */
public final class LightBucket
{
	public int bufferId;
	public int pointCount;

	public LightBucket(MeshLights lights, byte unused)
	{
	}
}
