package valrarix._engine30;

import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MathTest {
	static void assertVector(float x, float y, float z, Vector3 v) {
		assertEquals(x, v.x, 1e-4f);
		assertEquals(y, v.y, 1e-4f);
		assertEquals(z, v.z, 1e-4f);
	}

	@Test
	public void vectorsMatricesAndQuaternionsDoWhatTheirNamesSay() {
		Vector3 x = new Vector3(1, 0, 0), y = new Vector3(0, 1, 0), out = new Vector3();
		Vector3.cross(out, x, y);
		assertVector(0, 0, 1, out);
		assertEquals(0f, Vector3.dot(x, y), 0f);
		assertEquals(5f, Vector3.distance(0, 0, 0, 3, 4, 0), 1e-5f);
		Vector3 v = new Vector3(3, 0, 4);
		v.normalize();
		assertEquals(1f, v.length(), 1e-5f);
		Vector4 colour = new Vector4();
		Vector4.interpolate(colour, new Vector4(0, 0, 0, 0), new Vector4(1, 1, 1, 1), 0.25f);
		assertEquals(0.25f, colour.alpha, 1e-6f);

		Matrix4 m = new Matrix4();
		m.translate(1, 2, 3);
		m.rotate(90, 0, 0, 1);
		Matrix4.transformPoint(out, x, m);
		assertVector(1, 3, 3, out);
		Matrix4 inverse = new Matrix4(), product = new Matrix4();
		Matrix4.invert(inverse, m);
		Matrix4.multiply(product, m, inverse);
		for (int i = 0; i < 16; i++) assertEquals(i % 5 == 0 ? 1f : 0f, product.values[i], 1e-5f);
		Matrix4 projection = new Matrix4();
		projection.perspective(90, 1, 1, 100);
		Vector4 clip = new Vector4(0, 0, -1, 1);
		projection.transform(clip, clip);
		assertEquals(-1f, clip.blue / clip.alpha, 1e-5f);

		float s = (float) Math.sqrt(0.5);
		Vector4 quarterTurn = new Vector4(0, 0, s, s), half = new Vector4(), identity = new Vector4();
		Quaternion.rotateVector3(out, quarterTurn, x);
		assertVector(0, 1, 0, out);
		Quaternion.setIdentity(identity);
		Quaternion.slerp(half, identity, quarterTurn, 0.5f);
		Quaternion.rotateVector3(out, half, x);
		assertVector(s, s, 0, out);
		Vector4 both = new Vector4();
		Quaternion.multiply(both, quarterTurn, quarterTurn);
		Quaternion.rotateVector3(out, both, x);
		assertVector(-1, 0, 0, out);
	}

	@Test
	public void theViewRotatesByAngleAboutTheAxis() {
		RenderManager rm = new RenderManager(null);
		rm.rotateViewAxis(0, 0, 1, 90);
		Matrix4 view = new Matrix4();
		rm.copyViewTo(view);
		Vector3 out = new Vector3();
		Matrix4.transformPoint(out, new Vector3(1, 0, 0), view);
		assertVector(0, 1, 0, out);
		rm.setViewRotation(1, 0, 0, 90);
		rm.copyViewTo(view);
		Matrix4.transformPoint(out, new Vector3(0, 1, 0), view);
		assertVector(0, 0, 1, out);
	}

	@Test
	public void anOffCentreFrustumIsTheOneAndroidMakes() {
		Matrix4 m = new Matrix4();
		m.frustum(-1, 3, -2, 1, 1, 10);
		float[] expected = new float[16];
		android.opengl.Matrix.frustumM(expected, 0, -1, 3, -2, 1, 1, 10);
		assertArrayEquals(expected, m.values, 1e-6f);
	}
}
