/*
 * A column-major 4x4 float matrix for Android OpenGL work, holding model, view and projection
 * transforms. Instance methods are thin wrappers that pass the `values` array to static array
 * routines, so the same maths works on raw `float[16]` data. Builders such as `setRotation`,
 * `setScale`, `ortho`, `frustum` and `lookAt` overwrite every entry. `rotate` and `scale` compose
 * with the current contents instead. Inversion uses static scratch arrays that every call shares,
 * while `rotate` reuses a per-instance scratch array.
 */
package valrarix._engine30;

import android.opengl.Matrix;

import java.io.Serializable;
import java.nio.FloatBuffer;

public class Matrix4 implements Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * Column-major storage: `values[0..3]` is the first column, and `values[12..14]` holds the
     * translation, as `transformPoint` shows.
     */
    public final float[] values = new float[16];
    /**
     * `FloatBuffer.wrap` shares the backing array, so writes to `values` show through `buffer`
     * with no copy step. Being transient, it is not restored by serialization, which is why
     * `readResolve` rebuilds the object.
     */
    public final transient FloatBuffer buffer = FloatBuffer.wrap(values);
    /**
     * Scratch for `rotate`, allocated on first use and overwritten on every call.
     */
    private float[] rotation;

    private static final float[] identity = new float[] {1,0,0,0, 0,1,0,0, 0,0,1,0, 0,0,0,1};
    /**
     * Scratch for `invertArray`, shared by every instance; each inversion overwrites both arrays.
     */
    private static float[] inverse, transposed;

    public Matrix4() {
        this.setIdentity();
    }

    public Matrix4(Matrix4 matrix4) {
        this.set(matrix4);
    }

    /**
     * Deserialization leaves the transient `buffer` null, so a fresh copy is returned through the
     * copy constructor, which builds a new buffer around its own `values`.
     */
    private Object readResolve() {
        return new Matrix4(this);
    }

    @Override
    public String toString() {
        // Prints entries in storage order, four per line, so each printed line is a column of the
        // matrix rather than a row.
        return "" +
                "\n" + values[0] + " " + values[1] + " " + values[2]
                + " " + values[3] + "\n" + values[4] + " " + values[5]
                + " " + values[6] + " " + values[7] + "\n" + values[8]
                + " " + values[9] + " " + values[10] + " " + values[11]
                + "\n" + values[12] + " " + values[13] + " " + values[14]
                + " " + values[15];
    }

    public void set(Matrix4 matrix4) {
        this.setValues(matrix4.values);
    }

    public boolean isIdentity() {
        // Uses exact float equality, so a matrix that differs from identity only by rounding
        // reports false.
        return (
                (values[0] == identity[0])
                        && (values[1] == identity[1]) && (values[2] == identity[2])
                        && (values[3] == identity[3]) && (values[4] == identity[4])
                        && (values[5] == identity[5]) && (values[6] == identity[6])
                        && (values[7] == identity[7]) && (values[8] == identity[8])
                        && (values[9] == identity[9]) && (values[10] == identity[10])
                        && (values[11] == identity[11]) && (values[12] == identity[12])
                        && (values[13] == identity[13]) && (values[14] == identity[14])
                        && (values[15] == identity[15]));
    }

    public void translate(Vector3 translation) {
        translateArray(values, translation.x, translation.y, translation.z);
    }

    public void translate(float x, float y, float z) {
        translateArray(values, x, y, z);
    }

    /**
     * Adds the offset straight to the translation entries, so the move does not pass through the
     * matrix's rotation or scale. `rotate` and `scale` differ here, because they compose on the
     * right.
     */
    public static void translateArray(float[] m, float x, float y, float z) {
        m[12] = m[12] + x;
        m[13] = m[13] + y;
        m[14] = m[14] + z;
    }

    public void scale(float scale) {
        this.scale(scale, scale, scale);
    }

    public void scale(Vector3 scale) {
        this.scale(scale.x, scale.y, scale.z);
    }

    /**
     * Scales the top three entries of each of the first three columns, which equals
     * right-multiplying by a scale matrix. The translation column and the bottom row are left as
     * they were.
     */
    public void scale(float x, float y, float z) {
        values[0] = values[0]*x;
        values[4] = values[4]*y;
        values[8] = values[8]*z;

        values[1] = values[1]*x;
        values[5] = values[5]*y;
        values[9] = values[9]*z;

        values[2] = values[2]*x;
        values[6] = values[6]*y;
        values[10] = values[10]*z;
    }

    /**
     * Replaces the whole matrix, so any earlier rotation or translation is discarded.
     */
    public void setScale(float x, float y, float z) {
        System.arraycopy(identity, 0, values, 0, 16);
        values[0] = x;
        values[5] = y;
        values[10] = z;
    }

    public void rotate(Vector4 rotation) {
        // Takes `alpha` as the angle in degrees and `red`, `green`, `blue` as the axis.
        this.rotate(rotation.alpha, rotation.red, rotation.green, rotation.blue);
    }

    public void rotate(float angle, Vector3 axis) {
        this.rotate(angle, axis.x, axis.y, axis.z);
    }

    public void rotate(float angle, float x, float y, float z) {
        if(rotation == null)
            rotation = new float[16];
        fillRotation(rotation, angle, x, y, z);
        // Computes `values * rotation` in place. This is valid because `multiplyArrays` reads
        // every input into locals before writing.
        multiplyArrays(values, values, rotation);
    }

    public void setRotation(Vector4 rotation) {
        // Overwrites the whole matrix with a pure rotation, so the translation becomes zero.
        fillRotation(values, rotation.alpha, rotation.red, rotation.green, rotation.blue);
    }

    public void setRotation(float angle, Vector3 axis) {
        fillRotation(values, angle, axis.x, axis.y, axis.z);
    }

    public void setRotation(float angle, float x, float y, float z) {
        fillRotation(values, angle, x, y, z);
    }

    public void setAxisRotation(float angle, float x, float y, float z) {
        // Scales the axis to unit length first, which `fillRotation` needs for a pure rotation.
        final float d = 1 / Vector3.magnitude(x, y, z);
        fillRotation(values, angle, d*x, d*y, d*z);
    }

    private static void fillRotation(float[] m, float angle, float x, float y, float z) {
        // Converts degrees to radians. The formulas below assume (x, y, z) is a unit axis; a
        // longer axis also stretches the result.
        final float rad = angle/57.295776f;
        final float s = (float)Math.sin(rad);
        final float c = (float)Math.cos(rad);
        final float oc = 1.0f - c;

        // Axis-angle rotation written column-major. Example: angle 90 about (0, 0, 1) gives s = 1
        // and c near 0. That sets `m[1]` = 1 and `m[4]` = -1, so the x axis maps onto the y axis.
        m[0] = oc*x*x + c;
        m[1] = oc*x*y + z*s;
        m[2] = oc*z*x - y*s;
        m[3] = 0;

        m[4] = oc*x*y - z*s;
        m[5] = oc*y*y + c;
        m[6] = oc*y*z + x*s;
        m[7] = 0;

        m[8] = oc*x*z + y*s;
        m[9] = oc*y*z - x*s;
        m[10] = oc*z*z + c;
        m[11] = 0;

        m[12] = 0;
        m[13] = 0;
        m[14] = 0;
        m[15] = 1;
    }

    public void lookAt(float x, float y, float z, float cx, float cy, float cz, float upx, float upy, float upz) {
        Matrix4.lookAtArray(values, x, y, z, cx, cy, cz, upx, upy, upz);
    }

    public static void lookAtArray(float[] m, float x, float y, float z, float cx, float cy, float cz, float upx, float upy, float upz) {
        // Builds the forward direction from the eye to the target and normalizes it. If eye equals
        // target, the length is 0 and every entry becomes NaN.
        cx = cx - x;
        cy = cy - y;
        cz = cz - z;
        final float cxyzd = 1.0f/Matrix.length(cx, cy, cz);
        cx = cx*cxyzd;
        cy = cy*cxyzd;
        cz = cz*cxyzd;

        // Side vector = forward × up. `up` need not be unit length, because the result is
        // normalized here. If `up` is parallel to forward, the cross product is zero and the
        // output is NaN.
        final float dx = cy*upz - cz*upy;
        final float dy = cz*upx - cx*upz;
        final float dz = cx*upy - cy*upx;
        final float dxyzd = 1/Matrix.length(dx, dy, dz);
        final float rx = dx*dxyzd;
        final float ry = dy*dxyzd;
        final float rz = dz*dxyzd;

        // True up = side × forward. This is already unit length, because side and forward are unit
        // vectors at right angles.
        final float ux = ry*cz - rz*cy;
        final float uy = rz*cx - rx*cz;
        final float uz = rx*cy - ry*cx;

        // The side, up and negated forward vectors fill the first three rows, so the rotation part
        // is the transpose of the camera's basis.
        m[0] = rx;
        m[1] = ux;
        m[2] = -cx;
        m[3] = 0;

        m[4] = ry;
        m[5] = uy;
        m[6] = -cy;
        m[7] = 0;

        m[8] = rz;
        m[9] = uz;
        m[10] = -cz;
        m[11] = 0;

        m[12] = 0;
        m[13] = 0;
        m[14] = 0;
        m[15] = 1;

        // Android's `translateM` right-multiplies in place by a translation of minus the eye
        // position, so the eye ends up at the origin.
        Matrix.translateM(m, 0, -x, -y, -z);
    }

    public static void multiply(Matrix4 result, Matrix4 lhs, Matrix4 rhs) {
        multiplyArrays(result.values, lhs.values, rhs.values);
    }

    private static void multiplyArrays(float[] result, float[] lhs, float[] rhs) {
        float l_14, l_24, l_34, l_44,
            l_11, l_21, l_31, l_41,
            l_12, l_22, l_32, l_42,
            l_13, l_23, l_33, l_43,
            r_14, r_24, r_34, r_44,
            r_11, r_21, r_31, r_41,
            r_12, r_22, r_32, r_42,
            r_13, r_23, r_33, r_43;

        // Every input is copied into locals before any output is written, so `result` may be the
        // same array as `lhs` or `rhs`. In `l_ij`, `i` is the column and `j` the row.
        l_11 = lhs[0]; l_12 = lhs[1]; l_13 = lhs[2]; l_14 = lhs[3];
        l_21 = lhs[4]; l_22 = lhs[5]; l_23 = lhs[6]; l_24 = lhs[7];
        l_31 = lhs[8]; l_32 = lhs[9]; l_33 = lhs[10]; l_34 = lhs[11];
        l_41 = lhs[12]; l_42 = lhs[13]; l_43 = lhs[14]; l_44 = lhs[15];

        r_11 = rhs[0]; r_12 = rhs[1]; r_13 = rhs[2]; r_14 = rhs[3];
        r_21 = rhs[4]; r_22 = rhs[5]; r_23 = rhs[6]; r_24 = rhs[7];
        r_31 = rhs[8]; r_32 = rhs[9]; r_33 = rhs[10]; r_34 = rhs[11];
        r_41 = rhs[12]; r_42 = rhs[13]; r_43 = rhs[14]; r_44 = rhs[15];

        //lhs * rhs
        result[0] = l_11*r_11 + l_21*r_12 + l_31*r_13 + l_41*r_14;
        // Each entry is row j of `lhs` dotted with column i of `rhs`, giving the standard product
        // `lhs * rhs`.
        result[4] = l_11*r_21 + l_21*r_22 + l_31*r_23 + l_41*r_24;
        result[8] = l_11*r_31 + l_21*r_32 + l_31*r_33 + l_41*r_34;
        result[12] = l_11*r_41 + l_21*r_42 + l_31*r_43 + l_41*r_44;

        result[1] = l_12*r_11 + l_22*r_12 + l_32*r_13 + l_42*r_14;
        result[5] = l_12*r_21 + l_22*r_22 + l_32*r_23 + l_42*r_24;
        result[9] = l_12*r_31 + l_22*r_32 + l_32*r_33 + l_42*r_34;
        result[13] = l_12*r_41 + l_22*r_42 + l_32*r_43 + l_42*r_44;

        result[2] = l_13*r_11 + l_23*r_12 + l_33*r_13 + l_43*r_14;
        result[6] = l_13*r_21 + l_23*r_22 + l_33*r_23 + l_43*r_24;
        result[10] = l_13*r_31 + l_23*r_32 + l_33*r_33 + l_43*r_34;
        result[14] = l_13*r_41 + l_23*r_42 + l_33*r_43 + l_43*r_44;

        result[3] = l_14*r_11 + l_24*r_12 + l_34*r_13 + l_44*r_14;
        result[7] = l_14*r_21 + l_24*r_22 + l_34*r_23 + l_44*r_24;
        result[11] = l_14*r_31 + l_24*r_32 + l_34*r_33 + l_44*r_34;
        result[15] = l_14*r_41 + l_24*r_42 + l_34*r_43 + l_44*r_44;
    }

    public void transformPoint(Vector3 result, Vector3 in) {
        Matrix4.transformPoint(result, in, this);
    }

    public static void transformPoint(Vector3 result, Vector3 in, Matrix4 m) {
        // Treats the input as a point with w = 1 and ignores the bottom row, so no perspective
        // divide is done. `result` may be the same object as `in`.
        final float x = m.values[0] * in.x + m.values[4] * in.y + m.values[8] * in.z + m.values[12];
        final float y = m.values[1] * in.x + m.values[5] * in.y + m.values[9] * in.z + m.values[13];
        final float z = m.values[2] * in.x + m.values[6] * in.y + m.values[10] * in.z + m.values[14];
        result.x = x; result.y = y; result.z = z;
    }

    public static void transformArray(float[] result, float[] in, Matrix4 m) {
        float x,y,z,w;
        // Full 4-component product. Inputs are read before writing, so `result` and `in` may be
        // the same array.
        x = in[0]; y = in[1]; z = in[2]; w = in[3];
        final float outX = m.values[0] * x + m.values[4] * y + m.values[8] * z + m.values[12] * w;
        final float outY = m.values[1] * x + m.values[5] * y + m.values[9] * z + m.values[13]  * w;
        final float outZ = m.values[2] * x + m.values[6] * y + m.values[10] * z + m.values[14] * w;
        final float outW = m.values[3] * x + m.values[7] * y + m.values[11] * z + m.values[15] * w;
        result[0] = outX;
        result[1] = outY;
        result[2] = outZ;
        result[3] = outW;
    }

    public static void transform(Vector4 result, Vector4 in, Matrix4 m) {
        float x,y,z,w;
        // Maps `red`, `green`, `blue`, `alpha` to x, y, z, w.
        x = in.red; y = in.green; z = in.blue; w = in.alpha;
        final float outX = m.values[0] * x + m.values[4] * y + m.values[8] * z + m.values[12] * w;
        final float outY = m.values[1] * x + m.values[5] * y + m.values[9] * z + m.values[13]  * w;
        final float outZ = m.values[2] * x + m.values[6] * y + m.values[10] * z + m.values[14] * w;
        final float outW = m.values[3] * x + m.values[7] * y + m.values[11] * z + m.values[15] * w;
        result.red = outX;
        result.green = outY;
        result.blue = outZ;
        result.alpha = outW;
    }

    public void transform(Vector4 result, Vector4 in) {
        Matrix4.transform(result, in, this);
    }

    public static void invert(float[] result, float[] m) {
        invertArray(result, 0, m, 0);
    }

    public static void invert(Matrix4 result, Matrix4 m) {
        invertArray(result.values, 0, m.values, 0);
    }

    public void setValues(float[] in) {
        // A shorter array is ignored without error, leaving the matrix unchanged; only the first
        // 16 entries of a longer one are used.
        if (in.length >= 16) {
            System.arraycopy(in, 0, this.values, 0, 16);
        }
    }

    public void setIdentity() {
        System.arraycopy(identity, 0, this.values, 0, 16);
    }

    public void ortho(float left, float right, float bottom, float top, float zNear, float zFar) {
        Matrix4.orthoArray(this.values, left, right, bottom, top, zNear, zFar);
    }

    public static void ortho(Matrix4 m, float left, float right, float bottom, float top, float zNear, float zFar) {
        Matrix4.orthoArray(m.values, left, right, bottom, top, zNear, zFar);
    }

    public static void orthoArray(float[] m, float left, float right, float bottom, float top, float zNear, float zFar) {
        // The checks come before any write, so on bad input `m` is left untouched.
        if (left == right)
            throw new IllegalArgumentException("matrixArrayOrtho: left == right");
        if (bottom == top)
            throw new IllegalArgumentException("matrixArrayOrtho: bottom == top");
        if (zNear == zFar)
            throw new IllegalArgumentException("matrixArrayOrtho: near == far");

        // Example: left 0, right 800 gives `m[0]` = 2/800 = 0.0025 and `m[12]` = -1. So x = 0 maps
        // to -1 and x = 800 maps to 1.
        float ortho = 1.0f / (right - left);
        m[0] = ortho + ortho;
        m[1] = 0;
        m[2] = 0;
        m[3] = 0;
        m[4] = 0;
        ortho = 1.0f / (top - bottom);
        m[5] = ortho + ortho;
        m[6] = 0;
        m[7] = 0;
        m[8] = 0;
        m[9] = 0;
        ortho = 1.0f / (zFar - zNear);
        // Negated so that larger distances in front of the camera (more negative eye z) map to
        // larger depth.
        m[10] = -ortho - ortho;
        m[11] = 0;
        m[12] = (ortho = 1.0f / (right - left)) * -(right + left);
        m[13] = (ortho = 1.0f / (top - bottom)) * -(top + bottom);
        m[14] = (ortho = 1.0f / (zFar - zNear)) * -(zFar + zNear);
        m[15] = 1;
    }

    public void perspective(float fovyDeg, float hv_ratio, float zNear, float zFar) {
        Matrix4.perspective(this, fovyDeg, hv_ratio, zNear, zFar);
    }

    public static void perspective(Matrix4 m, float fovy, float aspectRatio, float zNear, float zFar) {
        // Converts degrees to radians.
        float radians = fovy  * 0.017453292519943295f;
        if (zNear <= 0)
            throw new IllegalArgumentException("znear <= 0 isn't a good idea");
        // `zFar` equal to `zNear` passes this check but is rejected later by `frustumArray`.
        if (zFar < zNear)
            throw new IllegalArgumentException("zfar shouldn't be lower than znear");
        // Half the view height at the near plane. Example: fovy 90 and near 1 give tan(45°) = 1.
        // The frustum is then ±1 vertically and ±aspect horizontally.
        float vertBorder = zNear * (float) Math.tan(radians * 0.5f);
        final float horzBorder = vertBorder * aspectRatio;
        Matrix4.frustum(m, -horzBorder, horzBorder, -vertBorder, vertBorder, zNear, zFar);
    }

    public void frustum(float left, float right, float bottom, float top, float zNear, float zFar) {
        Matrix4.frustumArray(this.values, left, right, bottom, top, zNear, zFar);
    }

    public static void frustum(Matrix4 m, float left, float right, float bottom, float top, float zNear, float zFar) {
        Matrix4.frustumArray(m.values, left, right, bottom, top, zNear, zFar);
    }

    private static void frustumArray(float[] m, float left, float right, float bottom, float top, float zNear, float zFar) {
        if (left == right)
            throw new IllegalArgumentException("matrixArrayFrustum: left == right");
        if (top == bottom)
            throw new IllegalArgumentException("matrixArrayFrustum: top == bottom");
        if (zNear == zFar)
            throw new IllegalArgumentException("matrixArrayFrustum: near == far");
        if (zNear <= 0.0f)
            throw new IllegalArgumentException("matrixArrayFrustum: near <= 0.0f");
        if (zFar <= 0.0f)
            throw new IllegalArgumentException("matrixArrayFrustum: far <= 0.0f");
        float frustum = 1.0f / (right - left);
        // `m[0]` = 2n/(r-l) and `m[5]` = 2n/(t-b). `m[8]` and `m[9]` shift an off-centre frustum
        // and are zero when left = -right and bottom = -top.
        m[0] = frustum * zNear + frustum * zNear;
        m[1] = 0;
        m[2] = 0;
        m[3] = 0;
        m[4] = 0;
        frustum = 1.0f / (top - bottom);
        m[5] = frustum * zNear + frustum * zNear;
        m[6] = 0;
        m[7] = 0;
        m[8] = (frustum = 1.0f / (right - left)) * (right + left);
        m[9] = (frustum = 1.0f / (top - bottom)) * (top + bottom);
        // Leaves `frustum` holding 1/(near-far); `m[14]` reuses it, so this line must stay before
        // that one.
        m[10] = (frustum = 1.0f / (zNear - zFar)) * (zFar + zNear);
        m[11] = -1;
        m[12] = 0;
        m[13] = 0;
        // Equals 2·far·near/(near-far). With `m[11]` = -1 and `m[15]` = 0, clip w becomes minus
        // the eye-space z, which enables the perspective divide.
        m[14] = frustum * ((zFar * zNear) + (zFar * zNear));
        m[15] = 0;
    }

    // Inverse from the cofactors of the transposed matrix; a singular matrix is not detected.
    public static boolean invertArray(float[] result, int result_offset, float[] mat, int mat_offset) {
        if (transposed == null)
            transposed = new float[16];
        // The input is copied into the shared scratch first, so `result` may be the same array as
        // `mat`.
        transposeArray(transposed, 0, mat, mat_offset);
        float t[] = transposed;

        float m0 = t[0], m1 = t[1], m2 = t[2], m3 = t[3],
                m4 = t[4], m5 = t[5], m6 = t[6], m7 = t[7],
                m8 = t[8], m9 = t[9], m10 = t[10], m11 = t[11],
                m12 = t[12], m13 = t[13], m14 = t[14], m15 = t[15],
                m10_15 = m10 * m15, m11_14 = m11 * m14, m9_15 = m9 * m15, m11_13 = m11 * m13,
                m9_14 = m9 * m14, m10_13 = m10 * m13, m8_15 = m8 * m15, m11_12 = m11 * m12,
                m8_14 = m8 * m14, m10_12 = m10 * m12, m8_13 = m8 * m13, m9_12 = m9 * m12;

        if (inverse == null)
            inverse = new float[16];
        // Entries 0 to 7 are cofactors built from the 2x2 products of the lower two rows. Entries
        // 8 to 15 use products of the upper two rows.
        inverse[0] = m10_15 * m5 + m11_13 * m6 + m9_14 * m7 -
                m11_14 * m5 - m9_15 * m6 - m10_13 * m7;
        inverse[1] = m11_14 * m4 + m8_15 * m6 + m10_12 * m7 -
                m10_15 * m4 - m11_12 * m6 - m8_14 * m7;
        inverse[2] = m9_15 * m4 + m11_12 * m5 + m8_13 * m7 -
                m11_13 * m4 - m8_15 * m5 - m9_12 * m7;
        inverse[3] = m10_13 * m4 + m8_14 * m5 + m9_12 * m6 -
                m9_14 * m4 - m10_12 * m5 - m8_13 * m6;
        inverse[4] = m11_14 * m1 + m9_15 * m2 + m10_13 * m3 -
                m10_15 * m1 - m11_13 * m2 - m9_14 * m3;
        inverse[5] = m10_15 * m0 + m11_12 * m2 + m8_14 * m3 -
                m11_14 * m0 - m8_15 * m2 - m10_12 * m3;
        inverse[6] = m11_13 * m0 + m8_15 * m1 + m9_12 * m3 -
                m9_15 * m0 - m11_12 * m1 - m8_13 * m3;
        inverse[7] = m9_14 * m0 + m10_12 * m1 + m8_13 * m2 -
                m10_13 * m0 - m8_14 * m1 - m9_12 * m2;

        float m2_7 = m2 * m7, m3_6 = m3 * m6, m1_7 = m1 * m7, m3_5 = m3 * m5,
                m1_6 = m1 * m6, m2_5 = m2 * m5, m0_7 = m7 * m0, m3_4 = m3 * m4,
                m0_6 = m6 * m0, m2_4 = m2 * m4, m0_5 = m5 * m0, m1_4 = m4 * m1;

        inverse[8] = m2_7 * m13 + m3_5 * m14 + m1_6 * m15 -
                m3_6 * m13 - m1_7 * m14 - m2_5 * m15;
        inverse[9] = m3_6 * m12 + m0_7 * m14 + m2_4 * m15 -
                m2_7 * m12 - m3_4 * m14 - m0_6 * m15;
        inverse[10] = m1_7 * m12 + m3_4 * m13 + m0_5 * m15 -
                m15 * m1_4 - m3_5 * m12 - m0_7 * m13;
        inverse[11] = m2_5 * m12 + m0_6 * m13 + m1_4 * m14 -
                m12 * m1_6 - m13 * m2_4 - m0_5 * m14;
        inverse[12] = m1_7 * m10 + m2_5 * m11 + m3_6 * m9 -
                m1_6 * m11 - m2_7 * m9 - m3_5 * m10;
        inverse[13] = m0_6 * m11 + m2_7 * m8 + m3_4 * m10 -
                m0_7 * m10 - m2_4 * m11 - m3_6 * m8;
        inverse[14] = m0_7 * m9 + m1_4 * m11 + m3_5 * m8 -
                m11 * m0_5 - m1_7 * m8 - m3_4 * m9;
        inverse[15] = m0_5 * m10 + m1_6 * m8 + m2_4 * m9 -
                m1_4 * m10 - m0_6 * m9 - m2_5 * m8;

        // The determinant is the first row dotted with its cofactors. Example: for the identity,
        // `inverse[0]` = 1 and `mdet` = 1, so the result is the identity.
        float mdet = 1.0f / (m0 * inverse[0] + m1 * inverse[1] +
                m2 * inverse[2] + m3 * inverse[3]);
        // The result is written at `result_offset`, so `result` must have room for 16 floats from
        // that index.
        for (int index = 0; index < 16; index++)
            result[index + result_offset] = inverse[index] * mdet;
        return true;
    }

    public static void transposeArray(float[] result, int result_offset, float[] mat, int mat_offset) {
        for (int index = 0; index < 4; ++index) {
            // Each source column becomes a row of `result`. The arrays must not overlap: pass 0
            // writes `result[4]` from `mat[1]` before pass 1 reads `mat[4]`.
            int mat8Index = index << 2;
            result[index + result_offset] = mat[mat8Index + mat_offset];
            result[index + 4 + result_offset] = mat[mat8Index + 1 + mat_offset];
            result[index + 8 + result_offset] = mat[mat8Index + 2 + mat_offset];
            result[index + 12 + result_offset] = mat[mat8Index + 3 + mat_offset];
        }
    }

    public void extractLeftPlane(Vector4 result) {
        // Plane coefficients (a, b, c, d) go into `red`, `green`, `blue`, `alpha`. They come from
        // adding or subtracting the bottom row (`values[3]`, `[7]`, `[11]`, `[15]`) and another
        // row. Inside points satisfy ax+by+cz+d >= 0; the planes are not normalized.
        result.red = values[3] + values[0];
        result.green = values[3+4] + values[0+4];
        result.blue = values[3+8] + values[0+8];
        result.alpha = values[3+12] + values[0+12];
    }

    public void extractRightPlane(Vector4 result) {
        // Bottom row minus the first row, from the clip condition x <= w.
        result.red = values[3] - values[0];
        result.green = values[3+4] - values[0+4];
        result.blue = values[3+8] - values[0+8];
        result.alpha = values[3+12] - values[0+12];
    }

    public void extractTopPlane(Vector4 result) {
        // Bottom row minus the second row, from y <= w.
        result.red = values[3] - values[1];
        result.green = values[3+4] - values[1+4];
        result.blue = values[3+8] - values[1+8];
        result.alpha = values[3+12] - values[1+12];
    }

    public void extractBottomPlane(Vector4 result) {
        // Bottom row plus the second row, from -w <= y.
        result.red = values[3] + values[1];
        result.green = values[3+4] + values[1+4];
        result.blue = values[3+8] + values[1+8];
        result.alpha = values[3+12] + values[1+12];
    }

    public void extractNearPlane(Vector4 result) {
        // Bottom row plus the third row, from -w <= z.
        result.red = values[3] + values[2];
        result.green = values[3+4] + values[2+4];
        result.blue = values[3+8] + values[2+8];
        result.alpha = values[3+12] + values[2+12];
    }

    public void extractFarPlane(Vector4 result) {
        // Bottom row minus the third row, from z <= w.
        result.red = values[3] - values[2];
        result.green = values[3+4] - values[2+4];
        result.blue = values[3+8] - values[2+8];
        result.alpha = values[3+12] - values[2+12];
    }
}
