attribute vec4 a_position;
attribute vec2 a_texcoord_0;
// u_position: where the character goes; u_scale: its size; u_texcoord: its atlas cell and width
uniform vec3 u_position;
uniform vec3 u_scale;
uniform vec3 u_texcoord;
uniform mat4 u_mtx_modelviewproj;
varying vec2 v_texcoord_0;
void main()
{
	gl_Position = u_mtx_modelviewproj * vec4(a_position.xyz * u_scale + u_position, 1.0);
	v_texcoord_0 = u_texcoord.xy + (a_texcoord_0 - 0.5) * vec2(u_texcoord.z, 1.0) / 16.0;
}
