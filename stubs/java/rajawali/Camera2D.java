// Stand-in for the 3D renderer's (Rajawali's) 2D camera: an orthographic view of the square from
// -0.5 to 0.5 on X and Y, which a 1 × 1 plane at the origin fills.
package rajawali;

import android.opengl.Matrix;

public class Camera2D extends Camera {
	@Override
	protected void updateProjection() {
		Matrix.orthoM(projectionMatrix, 0, -0.5f, 0.5f, -0.5f, 0.5f, -1, farPlane);
	}
}
