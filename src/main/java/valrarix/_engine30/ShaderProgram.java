package valrarix._engine30;

import android.opengl.GLES20;

import java.nio.FloatBuffer;

/**
 * A linked GL program. The engine names attributes and uniforms by slot number; each slot has a
 * fixed name in the shader source, listed in ATTRIBUTES and UNIFORMS. Attributes are bound to
 * their slot number before linking, so a slot is also the attribute's location.
 */
public class ShaderProgram
{
	/** Attribute slot: name and component count. */
	private static final Object[][] ATTRIBUTES = {
		{ 0, "a_position", 3 }, { 1, "a_normal", 3 }, { 2, "a_color", 4 }, { 3, "a_tangent", 4 },
		{ 4, "a_texcoord_0", 2 }, { 6, "a_position_blend", 3 }, { 7, "a_normal_blend", 3 },
		{ 8, "a_tangent_blend", 4 }, { 13, "a_bone_indices", 4 }, { 14, "a_bone_weights", 4 } };

	/** Uniform slot and name. */
	private static final Object[][] UNIFORMS = {
		{ 15, "s_diffuse" }, { 23, "u_mtx_world" }, { 24, "u_mtx_view" }, { 25, "u_mtx_modelview" },
		{ 26, "u_mtx_proj" }, { 27, "u_mtx_modelviewproj" }, { 28, "u_mtx_world_inverse" },
		{ 29, "u_mtx_modelview_inverse" }, { 31, "u_blend" }, { 32, "u_position" }, { 33, "u_texcoord" },
		{ 34, "u_scale" }, { 37, "u_radius" }, { 42, "u_color" }, { 49, "u_step" },
		{ 50, "u_bone_rotations" }, { 51, "u_bone_positions" } };

	private static final int SLOTS = 64;
	private static final int GL_ARRAY_BUFFER = 34962;
	private static final int GL_FLOAT = 5126;

	private final int id;
	private final int[] uniformLocations = new int[SLOTS];
	private final int[] attributeSizes = new int[SLOTS];
	private final boolean[] attributePresent = new boolean[SLOTS];
	private final boolean[] attributeEnabled = new boolean[SLOTS];

	/**
	 * Links the two compiled shaders. Throws when linking fails.
	 */
	public ShaderProgram( int vsHandle, int psHandle )
	{
		id = GL20.gl.glCreateProgram();
		GL20.gl.glAttachShader( id, vsHandle );
		GL20.gl.glAttachShader( id, psHandle );
		for( Object[] a : ATTRIBUTES )
		{
			GL20.gl.glBindAttribLocation( id, (Integer)a[0], (String)a[1] );
		}
		GL20.gl.glLinkProgram( id );
		java.nio.IntBuffer status = Utility.newIntBuffer( 1 );
		GL20.gl.glGetProgramiv( id, GLES20.GL_LINK_STATUS, status );
		if( status.get( 0 ) == 0 )
		{
			SysLog.error( "ShaderProgram: link error log:\n" + GL20.gl.glGetProgramInfoLog( id ) );
			GL20.gl.glDeleteProgram( id );
			throw new RuntimeException( "ShaderProgram: error linking the program." );
		}
		java.util.Arrays.fill( uniformLocations, -1 );
		for( Object[] u : UNIFORMS )
		{
			uniformLocations[(Integer)u[0]] = GL20.gl.glGetUniformLocation( id, (String)u[1] );
		}
		for( Object[] a : ATTRIBUTES )
		{
			int slot = (Integer)a[0];
			attributeSizes[slot] = (Integer)a[2];
			attributePresent[slot] = GL20.gl.glGetAttribLocation( id, (String)a[1] ) >= 0;
		}
	}

	public int getId()
	{
		return id;
	}

	/**
	 * Turns off the attribute arrays that this program turned on.
	 */
	public void unbind()
	{
		for( int slot = 0; slot < SLOTS; slot++ )
		{
			if( attributeEnabled[slot] )
			{
				GL20.gl.glDisableVertexAttribArray( slot );
				attributeEnabled[slot] = false;
			}
		}
	}

	public void release()
	{
		GL20.gl.glDeleteProgram( id );
	}

	public boolean hasUniform( int slot )
	{
		return uniformLocations[slot] >= 0;
	}

	/** Whether the program reads the attribute of the slot. */
	public boolean hasHandle( int slot )
	{
		return attributePresent[slot];
	}

	public void setUniform( int slot, Matrix4 matrix )
	{
		setUniformMatrix( slot, matrix );
	}

	public void setUniform( int slot, float x )
	{
		setUniform1f( slot, x );
	}

	public void setUniform( int slot, float x, float y )
	{
		if( hasUniform( slot ) ) GL20.gl.glUniform2f( uniformLocations[slot], x, y );
	}

	public void setUniform( int slot, float x, float y, float z, float w )
	{
		setUniform4f( slot, x, y, z, w );
	}

	public void setUniform( int slot, Vector4 v )
	{
		setVector4( slot, v );
	}

	public void setUniformInt( int slot, int value )
	{
		setUniform1i( slot, value );
	}

	/** Points a sampler slot at a texture unit. */
	public void bind( int slot, int unit )
	{
		setUniform1i( slot, unit );
	}

	public void setUniform1i( int slot, int value )
	{
		if( hasUniform( slot ) ) GL20.gl.glUniform1i( uniformLocations[slot], value );
	}

	public void setUniform1f( int slot, float value )
	{
		if( hasUniform( slot ) ) GL20.gl.glUniform1f( uniformLocations[slot], value );
	}

	public void setUniform3f( int slot, Vector3 v )
	{
		setVector3( slot, v.x, v.y, v.z );
	}

	public void setVector3( int slot, float x, float y, float z )
	{
		if( hasUniform( slot ) ) GL20.gl.glUniform3f( uniformLocations[slot], x, y, z );
	}

	public void setUniform4f( int slot, float x, float y, float z, float w )
	{
		if( hasUniform( slot ) ) GL20.gl.glUniform4f( uniformLocations[slot], x, y, z, w );
	}

	public void setVector4( int slot, Vector4 v )
	{
		setUniform4f( slot, v.red, v.green, v.blue, v.alpha );
	}

	public void setUniformMatrix( int slot, Matrix4 matrix )
	{
		if( hasUniform( slot ) ) GL20.gl.glUniformMatrix4fv( uniformLocations[slot], 1, false, matrix.buffer );
	}

	/** count vec4 values, such as one rotation or position per bone. */
	public void setUniformArray( int slot, FloatBuffer values, int count )
	{
		if( hasUniform( slot ) ) GL20.gl.glUniform4fv( uniformLocations[slot], count, values );
	}

	/** Feeds the attribute from a whole buffer of tightly packed values of glType. */
	public void bindAttribBuffer( int slot, int bufferId, int glType, boolean normalized )
	{
		setAttribPointer( slot, bufferId, glType, normalized, 0, 0 );
	}

	public void setAttribBuffer( int slot, int bufferId )
	{
		setAttribPointer( slot, bufferId, GL_FLOAT, false, 0, 0 );
	}

	/** Feeds the attribute from bufferId, stride bytes apart, starting offset bytes in. */
	public void setAttribPointer( int slot, int bufferId, int glType, boolean normalized, int stride, int offset )
	{
		GL20.gl.glBindBuffer( GL_ARRAY_BUFFER, bufferId );
		GL20.gl.glEnableVertexAttribArray( slot );
		GL20.gl.glVertexAttribPointer( slot, attributeSizes[slot], glType, normalized, stride, offset );
		attributeEnabled[slot] = true;
	}
}
