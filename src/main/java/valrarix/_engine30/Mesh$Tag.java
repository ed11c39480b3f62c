/*
 * Stores a named point's position, up vector and forward vector for each animation frame in three
 * flat arrays, which the model readers fill through the protected setters. Reads go through
 * interpolateValue, which either copies one frame or blends two linearly, and which writes (0,0,1)
 * after logging when the frame or blend is out of range. getFrameQuat and getFramePos build, on
 * first use, one rotation quaternion and one position per frame from these arrays. The arrays must
 * therefore be filled before either is called, because that cache is never rebuilt.
 */
package valrarix._engine30;

public class Mesh$Tag {
	private String name;

	/**
	 * Created by the first copyPosition(Vector4) call and reused by later ones.
	 */
	private Vector3 scratch;

	/**
	 * Format is [x, y, z, x, y, z .... ]
	 **/
	private final float [] positions;
	/**
	 * Same layout as positions.
	 */
	private final float [] ups;
	private final float [] forwards;

	public final int frameCount;
	/**
	 * Both caches are filled together by buildFrames on first use.
	 */
	private Vector4[] frameQuats = null;
	private Vector4[] framePositions = null;

	public Mesh$Tag( int frames ){
		frameCount = frames;
		positions = new float[frameCount*3];
		ups = new float[frameCount*3];
		forwards = new float[frameCount*3];
	}

	@Override
	public String toString(){
		return describe( 0 );
	}

	public String describe( int frame ){
		String s;
		s = "Tag Pos " + positions[frame*3] + " " + positions[frame*3+1] + " " + positions[frame*3+2];
		s += "   Up: " + ups[frame*3] + " " + ups[frame*3+1] + " " + ups[frame*3+2];
		s += "   Fw: " + forwards[frame*3] + " " + forwards[frame*3+1] + " " + forwards[frame*3+2];
		return s;
	}

	public Vector3 getPosition(){
		return getPosition( 0 );
	}

	public Vector3 getPosition( int frameNum ){
		Vector3 temp = new Vector3();
		copyPosition( temp, frameNum );
		return temp;
	}

	public void copyPosition( Vector3 v, int frameNum ){
		interpolateValue( v, frameNum, -1, 0.0f, positions );
	}

	public void copyPosition( Vector4 v, int frameNum ){
		if( scratch == null ) scratch = new Vector3();
		interpolateValue( scratch, frameNum, -1, 0.0f, positions );
		// w is set to 1 so the result is a point position.
		v.set( scratch.x, scratch.y, scratch.z, 1.0f );
	}

	public void blendPosition( Vector3 v, int frameNum, int nextFrame, float blend ){
		interpolateValue( v, frameNum, nextFrame, blend, positions );
	}


	public Vector3 getUp(){
		return getUp( 0 );
	}

	public Vector3 getUp( int frameNum ){
		Vector3 temp = new Vector3();
		copyUp( temp, frameNum );
		return temp;
	}


	public Vector3 getForward(){
		return getForward( 0 );
	}

	public Vector3 getForward( int frameNum ){
		Vector3 temp = new Vector3();
		copyForward( temp, frameNum );
		return temp;
	}


	public void copyUp( Vector3 v, int frameNum ){
		interpolateValue( v, frameNum, -1, 0.0f, ups );
	}

	public void copyForward( Vector3 v, int frameNum ){
		interpolateValue( v, frameNum, -1, 0.0f, forwards );
	}



	public void blendUp( Vector3 v, int startFrame, int nextFrame, float blend ){
		interpolateValue( v, startFrame, nextFrame, blend, ups );
	}

	public void blendForward( Vector3 v, int startFrame, int nextFrame, float blend ){
		interpolateValue( v, startFrame, nextFrame, blend, forwards );
	}


	private static void interpolateValue( Vector3 v, int frameNum, int nextFrame, float blend, float [] source ){
		// Branch order matters. An invalid frameNum is checked first. Then a blend below 0.001
		// (negative included), or a nextFrame of -1, copies frameNum's values without looking at
		// nextFrame. Only after that are nextFrame and blend validated. Otherwise each component
		// is (1-blend)*a + blend*b; e.g. x values 0 and 4 with blend 0.25 give 1.
		if( frameNum*3 >= source.length || frameNum < 0 ){
			SysLog.error( "ERROR: Tried to get tag value on invalid frame " + frameNum );
			v.y = 0.0f;
			v.x = 0.0f;
			v.z = 1.0f;
		} else if( blend < 0.001 || nextFrame == -1 ){
			int f0 = frameNum*3;
			v.x = source[f0];
			v.y = source[f0+1];
			v.z = source[f0+2];
		} else if( nextFrame*3 >= source.length || nextFrame < 0 || blend > 1.0f || blend < 0.0f ){
			SysLog.error( "ERROR: Tried to get tag value with invalid blend info!  blendNum=" + nextFrame + " blendAmount=" + blend );
			v.y = 0.0f;
			v.x = 0.0f;
			v.z = 1.0f;
		} else {
			int f0 = frameNum * 3;
			int f1 = nextFrame * 3;

			float f00 = source[f0];
			float f01 = source[f0+1];
			float f02 = source[f0+2];

			float f10 = source[f1];
			float f11 = source[f1+1];
			float f12 = source[f1+2];

			float f20 = 1.0f - blend;
			v.x = f00*f20 + (f10*blend);
			v.y = f01*f20 + (f11*blend);
			v.z = f02*f20 + (f12*blend);
		}
	}


	public String getName() { return name; }


	protected void setPosition( float x, float y, float z, int frameNum ){
		int index = frameNum * 3;
		positions[index] = x;
		positions[index+1] = y;
		positions[index+2] = z;
	}


	protected void setUp( float x, float y, float z, int frameNum ){
		int index = frameNum * 3;
		ups[index] = x;
		ups[index+1] = y;
		ups[index+2] = z;
	}


	protected void setForward( float x, float y, float z, int frameNum ){
		int index = frameNum * 3;
		forwards[index] = x;
		forwards[index+1] = y;
		forwards[index+2] = z;
	}


	protected void setName( String name ) { this.name = name; }


	public Vector4 getFrameQuat( int frameNum ){
		if( frameQuats == null ) buildFrames();
		Vector4 temp;

		// Returns the cached Vector4 itself, so changing it changes what later calls return. An
		// out-of-range frame logs and falls back to frame 0.
		if( frameNum >= 0 && frameNum < frameQuats.length ){
			temp = frameQuats[frameNum];
		} else {
			SysLog.error( "ERROR: animQuat for invalid frame: " + frameNum + ", " + name );
			temp = frameQuats[0];
		}

		return temp;
	}


	public void blendQuat( Vector4 dest, int frame, int nextFrame, float blend ){
		Vector4 q1 = getFrameQuat( frame );
		Vector4 q2 = getFrameQuat( nextFrame );

		// Spherical interpolation between the two cached frame rotations, written into dest.
		Quaternion.slerp( dest, q1, q2, blend );
	}


	public Vector4 getFramePos( int frameNum ){
		if( framePositions == null ) buildFrames();
		Vector4 temp;

		if( frameNum >= 0 && frameNum < framePositions.length ){
			temp = framePositions[frameNum];
		} else {
			SysLog.error( "ERROR: animPos for invalid frame: " + frameNum + ", " + name );
			temp = framePositions[0];
		}

		return temp;
	}


	private void buildFrames(){
		int frameNum;

		frameQuats = new Vector4[frameCount];
		framePositions = new Vector4[frameCount];

		Vector3 right = new Vector3();
		Vector3 forward = new Vector3();
		Vector3 up = new Vector3();


		// right = forward x up completes the basis. Quaternion.fromMatrix turns the right, forward
		// and up axes into a rotation, and normalize keeps it unit length.
		for( frameNum = 0; frameNum < frameCount; frameNum++ ){
			copyForward( forward, frameNum );
			copyUp( up, frameNum );
			Vector3.cross( right, forward, up );

			frameQuats[frameNum] = new Vector4();
			Quaternion.fromMatrix( frameQuats[frameNum], right, forward, up );      // quaternion from the right/forward/up basis

			Quaternion.normalize( frameQuats[frameNum] );


			framePositions[frameNum] = new Vector4();
			// Stored with w = 1 through copyPosition(Vector4).
			copyPosition( framePositions[frameNum], frameNum );
		}
	}
}
