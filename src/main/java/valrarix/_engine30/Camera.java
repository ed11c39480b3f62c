package valrarix._engine30;

/**
 * A view and a projection. Set them through the matrices that getViewMatrix and
 * getProjectionMatrix return (for example lookAt and perspective), then set dirty so that the
 * RenderManager rebuilds what it combined from them.
 */
public class Camera
{
	/** Set when the view or projection changed; the RenderManager clears it. */
	public boolean dirty = true;

	private final Matrix4 view = new Matrix4();
	private final Matrix4 projection = new Matrix4();
	private final Matrix4 viewProjection = new Matrix4();
	private final Matrix4 world = new Matrix4();

	public Matrix4 getViewMatrix()
	{
		return view;
	}

	public Matrix4 getProjectionMatrix()
	{
		return projection;
	}

	/** projection * view, which takes world space to clip space. */
	public Matrix4 getViewProjectionMatrix()
	{
		Matrix4.multiply( viewProjection, projection, view );
		return viewProjection;
	}

	/** The camera's own placement in the world: the inverse of the view. */
	public Matrix4 getMatrix()
	{
		Matrix4.invert( world, view );
		return world;
	}
}
