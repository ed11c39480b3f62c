package unnamed;

import valrarix._engine30.Mesh;

/**
 * The GL buffers of one animation frame of a Mesh.
 */
public final class MeshFrame
{
	public int vertexBufferId;
	public int normalBufferId;
	public int tangentBufferId;

	public MeshFrame(Mesh mesh)
	{
	}
}
