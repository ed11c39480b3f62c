precision mediump float;
uniform sampler2D s_diffuse;
// xy: centre of the rays, z: first sample, w: sample count
uniform vec4 u_color;
varying vec2 v_texcoord_0;
void main()
{
	vec2 toCentre = (u_color.xy - v_texcoord_0) / 64.0;
	vec4 sum = vec4(0.0);
	for (float i = 0.0; i < 32.0; i += 1.0)
	{
		if (i >= u_color.w) break;
		sum += texture2D(s_diffuse, v_texcoord_0 + toCentre * (u_color.z + i));
	}
	gl_FragColor = sum / u_color.w;
}
