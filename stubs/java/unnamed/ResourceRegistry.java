// Stand-in for the 3D renderer's shared resource registry, which the renderer clears when it is
// destroyed. The stand-in renderer keeps no shared GL resources, so there is nothing to drop.
package unnamed;

public class ResourceRegistry {
	private static final ResourceRegistry instance = new ResourceRegistry();

	public static ResourceRegistry getInstance() {
		return instance;
	}

	public void clear() {
	}
}
