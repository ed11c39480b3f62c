// Stand-in for the 3D renderer's (Rajawali's) vertex-animated (MD2) object; a BaseObject3D here.
package rajawali.animation.mesh;

import rajawali.BaseObject3D;

public class VertexAnimationObject3D extends BaseObject3D {
}
