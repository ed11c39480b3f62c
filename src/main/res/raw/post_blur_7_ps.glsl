precision mediump float;
uniform sampler2D s_diffuse;
uniform vec2 u_step;
uniform vec4 u_color;
varying vec2 v_texcoord_0;
vec4 tap(float i) { return texture2D(s_diffuse, v_texcoord_0 + u_step * i) + texture2D(s_diffuse, v_texcoord_0 - u_step * i); }
void main()
{
	gl_FragColor = texture2D(s_diffuse, v_texcoord_0) * u_color.x + tap(1.0) * u_color.y + tap(2.0) * u_color.z + tap(3.0) * u_color.w;
}
