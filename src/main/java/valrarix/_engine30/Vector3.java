/*
 * Mutable 3D float vector with public fields, plus static helpers for dot, cross, distance and
 * angle math. Instance methods such as add, scale, normalize and rotateX change the receiver in
 * place and return nothing. The static helpers instead write into a caller-supplied out vector, so
 * one object can be reused across calls. Rotation and angle methods take and return degrees and
 * convert through RAD_TO_DEG.
 */
package valrarix._engine30;

import java.io.Serializable;

public class Vector3 implements Serializable {

	private static final long serialVersionUID = 2L;
	
	public static final float PI = 3.1415927f;
	public static final float TWO_PI = 2.0f * PI;
	/**
	 * This is 180/PI: multiplying radians by it gives degrees, and the rotate methods divide
	 * degrees by it to get radians.
	 */
	public static final float RAD_TO_DEG = 57.295776f;

	public float x;
	public float y;
	public float z;

	/**
	 * Only the first three entries are read; a shorter array throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public Vector3(float[] values)
	{
		x = values[0];
		y = values[1];
		z = values[2];
	}

	public Vector3(Vector3 a)
	{
		x = a.x;
		y = a.y;
		z = a.z;
	}

	public Vector3(float x, float y, float z)
	{
		this.x = x;
		this.y = y;
		this.z = z;
	}

	public Vector3()
	{
		x = y = z = 0.0f;
	}

	@Override
	public int hashCode() {
		// Mixes each component's raw bit pattern with multiplier 31 (0x1f), so swapping two
		// components usually changes the hash.
		return ((((Float.floatToIntBits(x) + 0x20f) * 0x1f) + Float.floatToIntBits(y)) * 0x1f) + Float.floatToIntBits(z);
	}

	/**
	 * All arguments are evaluated before set runs, so out may be a or b. Example: a.x=2, b.x=6,
	 * t=0.25 gives 2*0.75 + 6*0.25 = 3.
	 */
	public static void lerp(Vector3 out, Vector3 a, Vector3 b, float t)
	{
	    float inverse = 1.0f - t;
		
		out.set(
		    a.x * inverse + b.x * t,
		    a.y * inverse + b.y * t,
		    a.z * inverse + b.z * t);
	}

	public static Vector3 newNormalized(float x, float y, float z)
	{
		Vector3 values = new Vector3(x, y, z);
		values.normalize();
		return values;
	}

	@Override
	public String toString()
	{
		return "(" + x + ", " + y + ", " + z + ")";
	}

	public void setAll(float v) {
		set(v,v,v);
	}

	public void set(Vector3 values) {
		x = values.x;
		y = values.y;
		z = values.z;
	}

	public void set(float x, float y, float z) {
		this.x = x;
		this.y = y;
		this.z = z;
	}

	public float maxComponent() {
		// Example (1, 5, 3): max becomes 5, then 5 < 3 is false, so 5 is returned.
		float max = x < y ? y : x;
		return max < z ? z : max;
	}

	public boolean equalsComponents(float x2, float y2, float z2) {
		// Exact float comparison, so a NaN component never matches.
		return x == x2 &&
				y == y2 &&
				z == z2;
	}
	
	public boolean matches(Vector3 values) {
		return equalsComponents(values.x, values.y, values.z);
	}

	@Override
	public boolean equals(Object o) {
		if (this==o)
			return true;
		// Also rejects null, since instanceof is false for null.
		if (!(o instanceof Vector3))
			return false;
		Vector3 rhs = (Vector3)o;

		return equalsComponents(rhs.x, rhs.y, rhs.z);
	}

	public void add(float x2, float y2, float z2) {
		x += x2;
		y += y2;
		z += z2;
	}

	public void add(Vector3 values) {
		add(values.x, values.y, values.z);
	}

	public void subtract(float x2, float y2, float z2) {
		x -= x2;
		y -= y2;
		z -= z2;
	}

	public void subtract(Vector3 values) {
		subtract(values.x, values.y, values.z);
	}

	public static void difference(Vector3 out, Vector3 a, Vector3 b) {
		out.set(
			a.x - b.x,
			a.y - b.y,
			a.z - b.z);
	}

	public void scale(float s) {
		x *= s;
		y *= s;
		z *= s;
	}

	public void multiplyComponents(float x2, float y2, float z2) {
		x *= x2;
		y *= y2;
		z *= z2;
	}

	public void divide(float s) {
		x /= s;
		y /= s;
		z /= s;
	}

	public static float dot(Vector3 a, Vector3 b)
	{
		return dot(a.x, a.y, a.z, b.x, b.y, b.z);
	}

	public static float dot(float x, float y, float z, float x2, float y2, float z2) {
		return (x * x2) + (y * y2) + (z * z2);
	}

	public float dot(float x, float y, float z) {
		return dot(this.x, this.y, this.z, x, y, z);
	}

	public float dot(Vector3 vector3) {
		return dot(x, y, z, vector3.x, vector3.y, vector3.z);
	}

	/**
	 * All three results are held in locals before out is written, so out may alias a or b.
	 * Example: (1,0,0) x (0,1,0) = (0,0,1).
	 */
	public static void cross(Vector3 out, Vector3 a, Vector3 b)
	{
		float x2 = a.y * b.z - a.z * b.y;
		float y2 = a.z * b.x - a.x * b.z;
		float z2 = a.x * b.y - a.y * b.x;
		
		out.x = x2;
		out.y = y2;
		out.z = z2;
	}

	// A zero-length vector is left unchanged
	public void normalize() {
		// Multiplies by the reciprocal of the length; e.g. (3, 0, 4) has magnitude 5 and becomes
		// (0.6, 0, 0.8).
		float magnitude = magnitude(x, y, z);
		if(magnitude != 0.0f) {
			float invMag = 1.0f / magnitude;
			x *= invMag;
			y *= invMag;
			z *= invMag;
		}
	}

	public float length() {
		return magnitude(x, y, z);
	}

	public static float magnitude(float x, float y, float z)
	{
		return (float)Math.sqrt(x * x + y * y + z * z);
	}
	
	public static float distance(Vector3 a, Vector3 b)
	{
		return distance(a.x, a.y, a.z, b.x, b.y, b.z);
	}

	public static float distance(float x, float y, float z, float x2, float y2, float z2) {
		// The parameters are primitives reused as the differences, so the caller's values are
		// unaffected.
		x -= x2;
		y -= y2;
		z -= z2;
		return (float)Math.sqrt(x * x + y * y + z * z);
	}
	
	public float distanceTo(Vector3 b) {
		float xd = x - b.x;
		float yd = y - b.y;
		float zd = z - b.z;
		return (float)Math.sqrt(xd * xd + yd * yd + zd * zd);
	}
	
	public float distanceTo(float x2, float y2, float z2) {
		float xd = x - x2;
		float yd = y - y2;
		float zd = z - z2;
		return (float)Math.sqrt(xd * xd + yd * yd + zd * zd);
	}

	public float angleX() {
		// Passes (y, z), so the result is atan2(z, y): the angle of the (y, z) projection,
		// measured from the y axis.
		return atan2Degrees(y, z);
	}

	public float angleY() {
		return atan2Degrees(x, z);
	}

	public float angleZ() {
		return atan2Degrees(x, y);
	}

	// Angle of the point (x, y) in degrees
	public static float atan2Degrees(float x, float y)
	{
		// Math.atan2 returns (-PI, PI], so the result lies in (-180, 180]; e.g. (0, 1) gives 90.
		return (float)Math.atan2(y, x) * RAD_TO_DEG;
	}

	// Angles are given in degrees
	public void rotateX(float x2) {
		x2 /= RAD_TO_DEG;

		float sinT = (float)Math.sin(x2);
		float cosT = (float)Math.cos(x2);

		// Both new values come from the old y and z; y is assigned only afterwards. Rotating
		// (0,1,0) by 90 gives about (0,0,1).
		float y2 = (y * cosT) - (z * sinT);
		float z2 = (y * sinT) + (z * cosT);

		y = y2;
		z = z2;
	}
	
	public void rotateY(float y2) {
		y2 /= RAD_TO_DEG;

		float sinT = (float)Math.sin(y2);
		float cosT = (float)Math.cos(y2);

		// Rotating (1,0,0) by 90 gives about (0,0,1) with this sign convention.
		float x2 = (x * cosT) - (z * sinT);
		float z2 = (x * sinT) + (z * cosT);

		x = x2;
		z = z2;
	}

	public void rotateZ(float z2) {
		z2 /= RAD_TO_DEG;

		float sinT = (float)Math.sin(z2);
		float cosT = (float)Math.cos(z2);

		// Rotating (1,0,0) by 90 gives about (0,1,0).
		float x2 = (x * cosT) - (y * sinT);
		float y2 = (x * sinT) + (y * cosT);

		x = x2;
		y = y2;
	}

	public static void interpolate(Vector3 out, Vector3 a, Vector3 b, float t)
	{
		out.set(Utility.interpolate(a.x, b.x, t), Utility.interpolate(a.y, b.y, t), Utility.interpolate(a.z, b.z, t));
	}
}
