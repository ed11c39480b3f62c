package unnamed;

/**
 * An interface for listening for wallpaper desktop
 * position changes.
 */
public interface PositionListener {
	/**
	 * A callback that is passed the current desktop position.
	 * 
	 * @param xPixels the current desktop X offset, in pixels
	 * @param xOffset the current desktop X offset, normalized
	 * @param yOffset the current desktop Y offset, normalized
	 */
	public void onPosition(int xPixels, float xOffset, float yOffset);
}
