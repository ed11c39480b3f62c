/*
 * Four-float value used both as an RGBA colour and as a general 4-vector; the fields keep colour
 * names even when they hold an axis-angle or HSV. Colour channels are floats in 0..1, converted to
 * and from packed ARGB ints through android.graphics.Color by scaling with 255. The HSV converters
 * store hue, saturation and value in the red, green and blue slots. They never write alpha. The
 * instance toHsv and toRgb methods read this object's red/green/blue and pass them to the static
 * converters.
 */
package valrarix._engine30;

import android.annotation.SuppressLint;
import android.graphics.Color;

import java.io.Serializable;

@SuppressLint("FloatMath")
public class Vector4 implements Serializable {

	private static final long serialVersionUID = 2L;
	
	public float red;
	public float green;
	public float blue;
	public float alpha;

	public Vector4(float red, float green, float blue, float alpha)
	{
		this.red = red;
		this.green = green;
		this.blue = blue;
		this.alpha = alpha;
	}

	/**
	 * Divides by 255 without clamping, so 0..255 maps to 0..1; e.g. 128 gives about 0.502.
	 */
	public static Vector4 fromBytes(int r, int g, int b, int a)
	{
		Vector4 values = new Vector4();
		values.red = r / 255f;
		values.green = g / 255f;
		values.blue = b / 255f;
		values.alpha = a / 255f;
		return values;
	}

	public Vector4(Vector4 a)
	{
		red = a.red;
		green = a.green;
		blue = a.blue;
		alpha = a.alpha;
	}

	public Vector4() {
		// The default is all ones (opaque white), unlike Vector3, whose default is zero.
		red = green = blue = alpha = 1.0f;
	}

	@Override
	public int hashCode() {
		return ((((((Float.floatToIntBits(red) + 0x20f) * 0x1f) + Float.floatToIntBits(green)) * 0x1f) + Float.floatToIntBits(blue)) * 0x1f) + Float.floatToIntBits(alpha);
	}

	public void set(float r, float g, float b, float a) {
		this.red = r;
		this.green = g;
		this.blue = b;
		this.alpha = a;
	}

	public void set(Vector3 x, float w) {
		this.red = x.x;
		this.green = x.y;
		this.blue = x.z;
		this.alpha = w;
	}

	// Converts a quaternion (w, x, y, z) into a normalized axis in red/green/blue
	// and the rotation angle in degrees in alpha
	public void setAxisAngle(float w, float x, float y, float z)
	{
		// A zero axis is replaced by (0,0,1) so the division below is never by zero. Example:
		// w=0.7071 with axis (0,0,0.7071) gives axis (0,0,1) and alpha = 2*45 = 90. If |w| > 1,
		// acos returns NaN.
		if(x == 0f && y == 0f && z == 0f)
		{
			z = 1f;
		}
		float inv = 1.0f / (float)Math.sqrt(x * x + y * y + z * z);
		this.red = x * inv;
		this.green = y * inv;
		this.blue = inv * z;
		this.alpha = (float)Math.acos(w) * 2.0f * Vector3.RAD_TO_DEG;
	}

	public static void lerp(Vector4 out, Vector4 a, Vector4 b, float t)
	{
		// Alpha is blended too; arguments are evaluated before set, so out may alias a or b.
		float ti = 1.0f - t;

		out.set(a.red * ti + b.red * t,
				a.green * ti + b.green * t,
				a.blue * ti + b.blue * t,
				a.alpha * ti + b.alpha * t);
	}

	public boolean equalsComponents(float red, float green, float blue, float alpha) {
		return this.red == red &&
				this.green == green &&
				this.blue == blue &&
				this.alpha == alpha;
	}
	
	public boolean matches(Vector4 values) {
		return equalsComponents(values.red, values.green, values.blue, values.alpha);
	}

	@Override
	public boolean equals(Object o) {
		if (this==o)
			return true;
		if (!(o instanceof Vector4))
			return false;
		Vector4 rhs = (Vector4)o;

		return equalsComponents(rhs.red, rhs.green, rhs.blue, rhs.alpha);
	}

	public void setColor(int color)
	{
		// Color.red and the other extractors pull 8-bit channels from the packed ARGB int, which
		// are then scaled to 0..1.
		red = Color.red(color) / 255f;
		green = Color.green(color) / 255f;
		blue = Color.blue(color) / 255f;
		alpha = Color.alpha(color) / 255f;
	}

	public void set(Vector4 values) {
		red = values.red;
		green = values.green;
		blue = values.blue;
		alpha = values.alpha;
	}

	// Parses space-separated components, each mapped to min + range * value;
	// on a parse error all components are reset to 1
	public void setFromString(String values, float min, float range) {
		// values must be non-null because split runs before the try. A double space yields an
		// empty token, which fails to parse and triggers the reset. With fewer than three tokens
		// nothing changes. Example: min=0, range=2 and "0.5 1 0" give (1, 2, 0), leaving alpha as
		// it was.
		String[] x = values.split(" ");

		try {
			if (x.length >= 3) {
				red = min + range * Float.parseFloat(x[0]);
				green = min + range * Float.parseFloat(x[1]);
				blue = min + range * Float.parseFloat(x[2]);
			}

			if (x.length >= 4) {
				alpha = min + range * Float.parseFloat(x[3]);
			}
		} catch (Exception ex) {
			alpha = blue = green = red = 1f;
			ex.printStackTrace();
		}
	}

	public void add(float r, float g, float b, float a) {
		this.red += r;
		this.green += g;
		this.blue += b;
		this.alpha += a;
	}

	public void add(float s) {
		red += s;
		green += s;
		blue += s;
		alpha += s;
	}

	public void add(Vector4 values) {
		add(values.red, values.green, values.blue, values.alpha);
	}

	public void multiplyComponents(float r, float g, float b, float a) {
		this.red *= r;
		this.green *= g;
		this.blue *= b;
		this.alpha *= a;
	}

	public void multiply(Vector4 factor) {
		multiplyComponents(factor.red, factor.green, factor.blue, factor.alpha);
	}

	public void divide(float s) {
		// Multiplies by the reciprocal, so s=0 produces infinities, or NaN for zero components.
		scale(1.0f / s);
	}

	public void scale(float s) {
		multiplyComponents(s, s, s, s);
	}

	public void invert() {
		// Alpha is flipped around 1 as well, not just the colour channels.
		red = 1.0f - red;
		green = 1.0f - green;
		blue = 1.0f - blue;
		alpha = 1.0f - alpha;
	}

	@Override
	public String toString() {
		// String.format uses the default locale, so the decimal separator can vary; toSpacedString
		// uses Float.toString, and setFromString with min 0 and range 1 can read its output back.
		return String.format("(%f, %f, %f, %f)", red, green, blue, alpha);
	}

	public String toSpacedString() {
		return red + " " + green + " " + blue + " " + alpha;
	}

	public void normalizeRgb() {
		// Only the RGB part is scaled to unit length; alpha is untouched, and a zero RGB part is
		// left as is.
		float magnitude = Vector3.magnitude(this.red, this.green, this.blue);
		if (magnitude == 0f) {
			return;
		}
		float invMag = 1.0f / magnitude;
		red *= invMag;
		green *= invMag;
		blue *= invMag;
	}

	public int toArgb() {
		return argb(red, green, blue, alpha);
	}

	public static int argb(float red, float green, float blue, float alpha)
	{
		// The casts truncate, so 0.999 becomes 254, and values outside 0..1 are passed on
		// unclamped.
		return Color.argb((int)(alpha * 255f), (int)(red * 255f), (int)(green * 255f), (int)(blue * 255f));
	}

	public Vector4 toHsv()
	{
		// The new object starts with alpha 1, and rgbToHsv never writes alpha, so the result's
		// alpha is 1 whatever this alpha is.
		Vector4 values = new Vector4();
		rgbToHsv(red, green, blue, values);
		return values;
	}

	public void toHsv(Vector4 out)
	{
		rgbToHsv(red, green, blue, out);
	}

	public Vector4 toRgb()
	{
		Vector4 values = new Vector4();
		// Reads red, green and blue as hue, saturation and value.
		hsvToRgb(red, green, blue, values);
		return values;
	}

	public void toRgb(Vector4 out)
	{
		hsvToRgb(red, green, blue, out);
	}

	// Writes hue (0..1, NaN when undefined), saturation and value into red/green/blue of out
	public static void rgbToHsv(float red, float green, float blue, Vector4 out)
	{
		float h;
		float s;
		float v;
		
  	    float min, max, delta;

	    min = ( red < green ) ? red : green;
		min = ( min  < blue  ) ? min  : blue;

		max = ( red > green ) ? red : green;
		max = ( max  > blue  ) ? max  : blue;

		v = max;
		delta = max - min;

		// When max is 0 (black), hue is set to NaN. For any other grey, delta is 0, so the branch
		// below computes 0/0 and also yields NaN. hsvToRgb's zero-saturation path relies on that
		// NaN.
		if( max != 0 ) {
			s = delta / max;
		} else {
			s = 0;
			h = Float.NaN;
			
			out.red = h;
			out.green = s;
			out.blue = v;
			
			return;
		}

		// Example (1, 0.5, 0): max 1, delta 1, h = 0.5, then 0.5/6 = 0.0833, with s = 1 and v = 1.
		if( red == max ) {
			h = ( green - blue ) / delta;
		} else if( green == max ) {
			h = 2 + ( blue - red ) / delta;
		} else if( blue == max ) {
			h = 4 + ( red - green ) / delta;
		} else {
			h = 0;
		}

		h /= 6.0f;
		
		// h is negative when red is max and blue exceeds green. Example (1, 0, 0.5): h = -0.5/6 =
		// -0.0833, which wraps to 0.9167.
		if( h < 0 ) {
			h += 1;
		}
		
		out.red = h;
		out.green = s;
		out.blue = v;
	}

	// Reads hue (0..1), saturation and value and writes red/green/blue into out
	public static void hsvToRgb(float hue, float saturation, float value, Vector4 out)
	{
		float red, green, blue;
		
		int i;
		
		float f, p, q, t;

		// Zero saturation is valid only with a NaN hue, which gives grey; a numeric hue is logged
		// and produces black.
		if(0 == saturation)
		{
    		if (Float.isNaN(hue))
    		{
                // achromatic (grey)
    		    red = value;
    			green = value; 
    			blue = value;
    			
    			out.red = red;
    			out.green = green;
    			out.blue = blue;
    			
    			return;
    		}
    		else
    		{
                // zero saturation requires an undefined hue
    			SysLog.log("HSVtoRGB: Invalid hue!");
        		red = green = blue = 0f;

        		out.red = red;
    			out.green = green;
    			out.blue = blue;
    			
    			return;			
    		}
		}

		// Without this, hue 1 would give i = 6 and fall to the black default.
		if(hue == 1)
		{
		    hue = 0;
		}

        // Example hue 0.0833, s 1, v 1: hue becomes 0.5, i = 0, f = 0.5, p = 0, q = 0.5, t = 0.5,
        // so case 0 gives (1, 0.5, 0).
        hue *= 6f;
		i = (int) Math.floor(hue);
		
		f = hue - i;
		p = value * (1 - saturation);
		q = value * (1 - (saturation * f));
		t = value * (1 - (saturation * (1 - f)));

		switch( i ) {
		case 0:
			red = value;
			green = t;
			blue = p;
			break;
			
		case 1:
			red = q;
			green = value;
			blue = p;
			break;
			
		case 2:
			red = p;
			green = value;
			blue = t;
			break;
			
		case 3:
			red = p;
			green = q;
			blue = value;
			break;
			
		case 4:
			red = t;
			green = p;
			blue = value;
			break;
			
		case 5:
			red = value;
			green = p;
			blue = q;
			break;
			
		default:
			// A hue outside 0..1 (e.g. -0.2 or 1.5) puts i outside 0..5 and yields black.
			red = 0f;
			green = 0f;
			blue = 0f;
			break;
		}

		// out.alpha is never written, so any alpha already in out is kept.
		out.red = red;
		out.green = green;
		out.blue = blue;
	}

	public static void interpolate(Vector4 out, Vector4 a, Vector4 b, float t)
	{
		// Each of the four channels, alpha included, goes through Utility.interpolate separately.
		out.set(Utility.interpolate(a.red, b.red, t),
				Utility.interpolate(a.green, b.green, t),
				Utility.interpolate(a.blue, b.blue, t),
				Utility.interpolate(a.alpha, b.alpha, t));
	}
}
