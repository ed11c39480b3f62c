// Stand-in for the 3D renderer's (Rajawali's) directional light: its rotation turns the light's
// direction. Lights change nothing in the stand-in renderer, which draws nothing.
package rajawali.lights;

import rajawali.ATransformable3D;

public class DirectionalLight extends ATransformable3D {
}
