package valrarix._engine30;

import android.opengl.GLES20;

import java.nio.FloatBuffer;
import java.nio.IntBuffer;

/**
 * Points that leave an emitter in random directions at a given speed and start again from it
 * when their lifetime is over. They are drawn as GL points, with the named shader and texture,
 * around the position given to render.
 */
public class ParticleSystem
{
	private final String textureName;
	private final String shaderName;
	private final float lifetime;
	private final float speed;
	private final int count;
	private final float[] positions;
	private final float[] velocities;
	private final float[] ages;
	private final FloatBuffer buffer;
	private int bufferId;

	public ParticleSystem( String textureName, String shaderName, int count, float lifetime, float speed )
	{
		this.textureName = textureName;
		this.shaderName = shaderName;
		this.count = count;
		this.lifetime = lifetime;
		this.speed = speed;
		positions = new float[count * 3];
		velocities = new float[count * 3];
		ages = new float[count];
		buffer = Utility.newFloatBuffer( count * 3 );
		// Ages are spread over one lifetime, so that the particles do not all start at once.
		for( int i = 0; i < count; i++ )
		{
			respawn( i );
			ages[i] = GlobalRand.randomFloat( 0f, lifetime );
		}
	}

	private void respawn( int i )
	{
		Vector3 direction = new Vector3( GlobalRand.randomFloat( -1f, 1f ), GlobalRand.randomFloat( -1f, 1f ), GlobalRand.randomFloat( -1f, 1f ) );
		direction.normalize();
		ages[i] = 0f;
		for( int c = 0; c < 3; c++ )
		{
			positions[i * 3 + c] = 0f;
		}
		velocities[i * 3] = direction.x * speed;
		velocities[i * 3 + 1] = direction.y * speed;
		velocities[i * 3 + 2] = direction.z * speed;
	}

	/**
	 * Moves every particle on by timeDelta seconds.
	 */
	public void update( float timeDelta )
	{
		for( int i = 0; i < count; i++ )
		{
			ages[i] += timeDelta;
			if( ages[i] >= lifetime )
			{
				respawn( i );
			}
			for( int c = 0; c < 3; c++ )
			{
				positions[i * 3 + c] += velocities[i * 3 + c] * timeDelta;
			}
		}
	}

	public void loadAssets( RenderManager renderManager )
	{
		renderManager.textures.loadTexture( textureName );
		IntBuffer ids = Utility.newIntBuffer( 1 );
		GL20.gl.glGenBuffers( 1, ids );
		bufferId = ids.get( 0 );
	}

	public void render( RenderManager renderManager, Vector3 position )
	{
		render( renderManager, position.x, position.y, position.z );
	}

	public void render( RenderManager renderManager, float x, float y, float z )
	{
		ShaderProgram program = renderManager.shaders.getProgram( shaderName );
		renderManager.useProgram( program );
		renderManager.resetView();
		renderManager.translateView( x, y, z );
		program.setUniformInt( 15, 0 );
		renderManager.textures.bindTexture( textureName );
		renderManager.applyUniforms();

		Utility.copyToBuffer( positions, 0, buffer, positions.length );
		GL20.gl.glBindBuffer( GLES20.GL_ARRAY_BUFFER, bufferId );
		GL20.gl.glBufferData( GLES20.GL_ARRAY_BUFFER, positions.length * 4, buffer, GLES20.GL_DYNAMIC_DRAW );
		program.setAttribBuffer( 0, bufferId );
		GL20.gl.glDrawArrays( GLES20.GL_POINTS, 0, count );
		GL20.gl.glBindBuffer( GLES20.GL_ARRAY_BUFFER, 0 );
	}
}
