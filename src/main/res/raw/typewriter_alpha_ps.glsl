precision mediump float;
uniform sampler2D s_diffuse;
uniform vec4 u_color;
varying vec2 v_texcoord_0;
void main()
{
	gl_FragColor = vec4(u_color.rgb, u_color.a * texture2D(s_diffuse, v_texcoord_0).a);
}
