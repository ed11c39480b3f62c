// Stand-in for the 3D renderer's (Rajawali's) transformable base: position, rotation (degrees) and
// scale, under the short names the project calls.
package rajawali;

import android.opengl.Matrix;

import rajawali.math.Number3D;

public abstract class ATransformable3D {
	float x, y, z;
	float rotX, rotY, rotZ;
	float scaleX = 1, scaleY = 1, scaleZ = 1;

	/** setX */
	public void d(float x) {
		this.x = x;
	}

	/** setY */
	public void e(float y) {
		this.y = y;
	}

	/** setZ */
	public void f(float z) {
		this.z = z;
	}

	/** getX */
	public float i() {
		return x;
	}

	/** getY */
	public float j() {
		return y;
	}

	/** getZ */
	public float k() {
		return z;
	}

	/** setRotX */
	public void g(float rotX) {
		this.rotX = rotX;
	}

	/** setRotY */
	public void h(float rotY) {
		this.rotY = rotY;
	}

	/** setRotZ */
	public void i(float rotZ) {
		this.rotZ = rotZ;
	}

	/** getRotX */
	public float n() {
		return rotX;
	}

	/** getRotY */
	public float o() {
		return rotY;
	}

	/** getRotZ */
	public float p() {
		return rotZ;
	}

	/** setScale, the same on all three axes */
	public void j(float scale) {
		d(scale, scale, scale);
	}

	/** setScaleX */
	public void k(float scaleX) {
		this.scaleX = scaleX;
	}

	/** setScaleY */
	public void l(float scaleY) {
		this.scaleY = scaleY;
	}

	/** setScaleZ */
	public void m(float scaleZ) {
		this.scaleZ = scaleZ;
	}

	/** getScaleX */
	public float r() {
		return scaleX;
	}

	/** getScaleY */
	public float s() {
		return scaleY;
	}

	/** getScaleZ */
	public float t() {
		return scaleZ;
	}

	/** getScaleX, as r() */
	public float h() {
		return scaleX;
	}

	/** getScaleY, as s() */
	public float u() {
		return scaleY;
	}

	/** setPosition */
	public void b(float x, float y, float z) {
		this.x = x;
		this.y = y;
		this.z = z;
	}

	/** setRotation */
	public void c(float rotX, float rotY, float rotZ) {
		this.rotX = rotX;
		this.rotY = rotY;
		this.rotZ = rotZ;
	}

	/** setScale */
	public void d(float scaleX, float scaleY, float scaleZ) {
		this.scaleX = scaleX;
		this.scaleY = scaleY;
		this.scaleZ = scaleZ;
	}

	/** setPosition */
	public void b(Number3D position) {
		b(position.x, position.y, position.z);
	}

	/** setRotation */
	public void c(Number3D rotation) {
		c(rotation.x, rotation.y, rotation.z);
	}

	/** setScale */
	public void d(Number3D scale) {
		d(scale.x, scale.y, scale.z);
	}

	/** The model matrix: translation, then rotation about X, Y and Z, then scale. */
	void modelMatrix(float[] m) {
		Matrix.setIdentityM(m, 0);
		Matrix.translateM(m, 0, x, y, z);
		Matrix.rotateM(m, 0, rotX, 1, 0, 0);
		Matrix.rotateM(m, 0, rotY, 0, 1, 0);
		Matrix.rotateM(m, 0, rotZ, 0, 0, 1);
		Matrix.scaleM(m, 0, scaleX, scaleY, scaleZ);
	}
}
