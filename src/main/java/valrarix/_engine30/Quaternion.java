package valrarix._engine30;

import android.util.FloatMath;

/**
 * Static helpers on Vector4 quaternions whose red, green, blue and alpha fields hold x, y, z and
 * w, with alpha the scalar part.
 */
public class Quaternion {
	private static final Vector3 scratch = new Vector3();
	
	/**
	 * Sets the vector to be the identity quaternion.
	 *
	 * @param result The quaternion to set to the identity
	 */
	public static void setIdentity(Vector4 result) {
		result.red = 0.0f;
		result.green = 0.0f;
		result.blue = 0.0f;
		result.alpha = 1.0f;
	}
	
	/**
	 * The length of the quaternion treated as an XYZW vector.  If the input quaternion is
	 * normalized, this will return 1.
	 *
	 * @param result The input quaternion.
	 * @return The length of the quaternion.
	 */
	public static float length(Vector4 result) {
		return FloatMath.sqrt(result.alpha * result.alpha + result.red * result.red
				+ result.green * result.green + result.blue * result.blue);
	}
	
	/**
	 * Normalizes a quaternion. Afterwards, its length will equal 1.0
	 *
	 * @param result The quaternion to normalize.
	 */
	public static void normalize(Vector4 result) {
		// A zero quaternion has length 0, and the divisions then give NaN in every component.
		final float length = Quaternion.length(result);
		
		result.red /= length;
		result.green /= length;
		result.blue /= length;
		result.alpha /= length;
	}
	
	/**
	 * Multiplies two quaternions together.  Note that this results rotation p * q.
	 *
	 * @param result The result of p * q
	 * @param p The first quaternion.
	 * @param q The second quaternion.
	 */
	public static void multiply(Vector4 result, Vector4 p, Vector4 q) {
		// Components go into locals before result is set, so result may be the same object as p or
		// q.
		final float w = p.alpha * q.alpha - p.red * q.red - p.green * q.green - p.blue * q.blue;
		final float x = p.alpha * q.red + p.red * q.alpha + p.green * q.blue - p.blue * q.green;
		final float y = p.alpha * q.green - p.red * q.blue + p.green * q.alpha + p.blue * q.red;
		final float z = p.alpha * q.blue + p.red * q.green - p.green * q.red + p.blue * q.alpha;
		
		result.set(x, y, z, w);
	}
	
	/**
	 * Rotates a vector by a rotation quaternion.
	 *
	 * @param result The vector to hold the result.
	 * @param rotationQuaternion The rotation, represented as a quaternion.
	 * @param vect The vector to rotate.
	 */
	public static void rotateVector3(Vector3 result, Vector4 rotationQuaternion, Vector3 vect) {
		// Matrix form of the rotation, valid for unit quaternions. Example: q = (0, 0, 0.7071,
		// 0.7071), 90 degrees about z, gives zz2 = wz2 = 1 and maps (1, 0, 0) to (0, 1, 0). The
		// locals let result alias vect, which rotateVector4 relies on.
		final float x2 = rotationQuaternion.red + rotationQuaternion.red;
		final float y2 = rotationQuaternion.green + rotationQuaternion.green;
		final float z2 = rotationQuaternion.blue + rotationQuaternion.blue;
		final float wx2 = rotationQuaternion.alpha * x2;
		final float wy2 = rotationQuaternion.alpha * y2;
		final float wz2 = rotationQuaternion.alpha * z2;
		final float xx2 = rotationQuaternion.red * x2;
		final float xy2 = rotationQuaternion.red * y2;
		final float xz2 = rotationQuaternion.red * z2;
		final float yy2 = rotationQuaternion.green * y2;
		final float yz2 = rotationQuaternion.green * z2;
		final float zz2 = rotationQuaternion.blue * z2;
		
		final float x = vect.x * (1.0f - yy2 - zz2) + vect.y * (xy2 - wz2) + vect.z * (xz2 + wy2);
		final float y = vect.x * (xy2 + wz2) + vect.y * (1.0f - xx2 - zz2) + vect.z * (yz2 - wx2);
		final float z = vect.x * (xz2 - wy2) + vect.y * (yz2 + wx2) + vect.z * (1.0f - xx2 - yy2);
		
		result.x = x;
		result.y = y;
		result.z = z;
	}
	
	/**
	 * Rotates the XYZ part of a four component vector, keeping its fourth component.
	 * Uses a shared scratch vector, so it is not threadsafe.
	 *
	 * @see #rotateVector3(Vector3, Vector4, Vector3)
	 */
	public static void rotateVector4(Vector4 result, Vector4 rotationQuaternion, Vector4 vect) {
		// Shares the static scratch vector, so concurrent calls from different threads overwrite
		// each other.
		scratch.set(vect.red, vect.green, vect.blue);
		Quaternion.rotateVector3(scratch, rotationQuaternion, scratch);
		result.set(scratch, vect.alpha);
	}
	
	/**
	 * Sets result to the conjugate of p, which negates the imaginary components.  For a unit
	 * quaternion this is the inverse rotation.
	 */
	public static void conjugate(Vector4 result, Vector4 p) {
		final float w = p.alpha;
		result.set(-p.red, -p.green, -p.blue, w);
	}
	
	/**
	 * Obtains a quaternion out of a rotation matrix.
	 *
	 * @param result The resultant quaternion.
	 * @param row0, row1, row2 The matrix rows to make a quaternion from.
	 */
	public static void fromMatrix(Vector4 result, Vector3 row0, Vector3 row1, Vector3 row2) {
		float w, x, y, z;
		
		// Figure out what the trace of this matrix is (plus one).
		final float tr = row0.x + 1.0f + row1.y + row2.z;
		
		// Positive angle on real axis...
		if (tr > 1e-05f) {
			float d = FloatMath.sqrt(tr) * 2;	// 4w or 4x or 4y or 4z
			w = d * 0.25f;
			x = (row1.z - row2.y) / d;
			y = (row2.x - row0.z) / d;
			z = (row0.y - row1.x) / d;
		}
		// Initial X angle...
		else if (row0.x > row1.y && row0.x > row2.z) {
			float d = FloatMath.sqrt(row0.x + 1.0f - row1.y - row2.z) * 2; // 4w or 4x or 4y or 4z
			w = (row1.z - row2.y) / d;
			x = d * 0.25f;
			y = (row0.y + row1.x) / d;
			z = (row2.x + row0.z) / d;
		}
		// Initial Y angle...
		else if (row1.y > row2.z) {
			float d = FloatMath.sqrt(row1.y + 1.0f - row0.x - row2.z) * 2; // 4w or 4x or 4y or 4z
			w = (row2.x - row0.z) / d;
			x = (row0.y + row1.x) / d;
			y = d * 0.25f;
			z = (row1.z + row2.y) / d;
		}
		// Initial Z angle...
		else {
			float d = FloatMath.sqrt(row2.z + 1.0f - row0.x - row1.y) * 2; // 4w or 4x or 4y or 4z
			w = (row0.y - row1.x) / d;
			x = (row2.x + row0.z) / d;
			y = (row1.z + row2.y) / d;
			z = d * 0.25f;
		}
		
		result.red = x;
		result.green = y;
		result.blue = z;
		result.alpha = w;
	}
	
	/**
	 * Converts a quaternion to an axis/angle, filling out the return vector with the axis
	 * and the angle in radians.
	 *
	 * @param result The axis, with the angle being stored in w.
	 * @param source The quaternion to deduce this axis/angle from.
	 */
	public static void toAxisAngle(Vector4 result, Vector4 source) {
		// Expects a unit quaternion; a w outside -1 to 1 makes acos return NaN. radian is
		// sin(angle / 2), so for (1, 0, 0, 0) the angle is pi and the axis is (1, 0, 0).
		final float w = source.alpha;
		
		// Angular Rotation = 2 * arccos(Q1.W)
		result.alpha = 2 * (float)Math.acos(w);
		
		// RawAngle = sqrt(1.0f - (Q1.W * Q1.W)).
		final float radian = FloatMath.sqrt(1 - w * w);
		
		// Near the identity the division would blow up, so the raw, nearly zero components are
		// kept as the axis.
		if (Math.abs(radian) < 0.0005f) {
			// Quaternion is Identity, either no transform or a 360 transform which will still equal identity...
			result.red = source.red;
			result.green = source.green;
			result.blue = source.blue;
		}
		else {
			// <x, y, z> = Q1x, Q1y, Q1z / RawAngle to find the Axis.
			result.red = source.red / radian;
			result.green = source.green / radian;
			result.blue = source.blue / radian;
		}
	}
	
	/**
	 * Interpolates between two quaternions, using simple linear interpolation as opposed to spherical
	 * linear interpolation.
	 *
	 * @param result The result quaternion.
	 * @param start The starting quaternion.
	 * @param end The ending quaternion.
	 * @param interp The percentage (0-1) of how much interp to use.
	 */
	public static void lerp(Vector4 result, Vector4 start, Vector4 end, float interp) {
		// The result is not normalized and no sign flip is made, so it can take the longer arc.
		// Each component reads only its own inputs, so result may alias start or end.
		float iInterp = 1.0f - interp;
		
		result.red = (start.red * iInterp) + (end.red * interp);
		result.green = (start.green * iInterp) + (end.green * interp);
		result.blue = (start.blue * iInterp) + (end.blue * interp);
		
		result.alpha = (start.alpha * iInterp) + (end.alpha * interp);
	}
	
	/**
	 * Interpolates between two quaternions, using spherical linear interpolation.
	 *
	 * @param result The result quaternion.
	 * @param start The starting quaternion.
	 * @param end The ending quaternion.
	 * @param interp The percentage (0-1) of how much interp to use.
	 */
	public static void slerp(Vector4 result, Vector4 start, Vector4 end, float interp) {
		// end is copied into to1 before result is written, so result may be the same object as
		// start or end.
		float to1[] = new float[4];
		double omega, cosome, sinome;
		
		// calc cosine
		cosome = start.red * end.red + start.green * end.green +
			   start.blue * end.blue + start.alpha * end.alpha;
		
		// adjust signs (if necessary)
		if (!(cosome >= 0.0f)) {
			// q and -q are the same rotation, so negating end when the dot product is negative
			// takes the shorter arc. A NaN dot product also takes this branch because the test is
			// written as not >= 0.
			cosome = -cosome;
			to1[0] = -end.red;
			to1[1] = -end.green;
			to1[2] = -end.blue;
			to1[3] = -end.alpha;
		}
		else {
			to1[0] = end.red;
			to1[1] = end.green;
			to1[2] = end.blue;
			to1[3] = end.alpha;
		}
		
		// calculate coefficients
		float scale0, scale1;
		
		if ((1.0f + cosome) > Float.MIN_VALUE) {
			// standard case (slerp)
			if ((1.0f - cosome) > Float.MIN_VALUE) {
				// Float.MIN_VALUE is the smallest positive float. This branch therefore runs for
				// every cosome below 1, and the linear fallback runs only once cosome reaches 1,
				// where sinome would be 0.
				omega = Math.acos(cosome);
				sinome = Math.sin(omega);
				scale0 = (float)(Math.sin((1.0f - interp) * omega) / sinome);
				scale1 = (float)(Math.sin(interp * omega) / sinome);
			}
			else {
				// "from" and "to" quaternions are very close 
				//  ... so we can do a linear interpolation
				scale0 = 1.0f - interp;
				scale1 = interp;
			}
			
			// calculate final values
			result.red = scale0 * start.red + scale1 * to1[0];
			result.green = scale0 * start.green + scale1 * to1[1];
			result.blue = scale0 * start.blue + scale1 * to1[2];
			result.alpha = scale0 * start.alpha + scale1 * to1[3];
		}
		else {
			scale0 = (float)Math.sin((1.0f - interp) * Math.PI * 0.5);
			scale1 = (float)Math.sin(interp * Math.PI * 0.5);
			result.red = scale0 * start.red + scale1 * to1[0];
			result.green = scale0 * start.green + scale1 * to1[1];
			result.blue = scale0 * start.blue + scale1 * to1[2];
			result.alpha = start.alpha;
		}
	}
}
