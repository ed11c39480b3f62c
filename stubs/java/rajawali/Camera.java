// Stand-in for the 3D renderer's (Rajawali's) perspective camera. It looks along +Z from its
// position (turned by its rotation), with +X to the right and +Y up on screen, a vertical field
// of view of 60 degrees, a near plane of 1 and a far plane of 1000 unless o(float) sets another.
package rajawali;

import android.opengl.Matrix;

public class Camera extends ATransformable3D {
	protected float fieldOfView = 60;
	protected float nearPlane = 1;
	protected float farPlane = 1000;
	int width;
	int height;
	protected final float[] projectionMatrix = new float[16];

	public Camera() {
		Matrix.setIdentityM(projectionMatrix, 0);
	}

	/** getViewMatrix */
	public float[] a() {
		float[] view = new float[16];
		Matrix.setIdentityM(view, 0);
		Matrix.scaleM(view, 0, 1, 1, -1);
		Matrix.rotateM(view, 0, -rotZ, 0, 0, 1);
		Matrix.rotateM(view, 0, -rotY, 0, 1, 0);
		Matrix.rotateM(view, 0, -rotX, 1, 0, 0);
		Matrix.translateM(view, 0, -x, -y, -z);
		return view;
	}

	/** getProjectionMatrix */
	public float[] f() {
		return projectionMatrix;
	}

	/** setProjectionMatrix for a width × height viewport */
	public void a(int width, int height) {
		this.width = width;
		this.height = height;
		updateProjection();
	}

	/** setFarPlane */
	public void o(float farPlane) {
		this.farPlane = farPlane;
		updateProjection();
	}

	protected void updateProjection() {
		if (width > 0 && height > 0) {
			Matrix.perspectiveM(projectionMatrix, 0, fieldOfView, (float) width / height, nearPlane, farPlane);
		}
	}
}
