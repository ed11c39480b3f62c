package unnamed;

/**
 * Hears the new size of a RendererSurfaceView's surface.
 */
public interface SizeChangeListener
{
	void onSizeChanged(int width, int height);
}
