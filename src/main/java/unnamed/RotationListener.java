package unnamed;

/**
 * An interface for listening for rotation events.
 */
public interface RotationListener {
	/**
	 * A callback that is passed a rotation, in degrees.
	 * 
	 * @param degrees the rotation, in degrees
	 * @param animated whether the rotation is animated
	 */
	public void onRotate(final float degrees, final boolean animated);
}
