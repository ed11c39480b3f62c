// Stand-in for the 3D renderer's post-processing filter type: a material (rajawali.materials.AMaterial
// subclass) that draws the offscreen frame onto the screen plane. The renderer only holds and casts it.
package unnamed;

public interface PostProcessingFilter {
}
