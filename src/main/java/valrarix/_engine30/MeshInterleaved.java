/*
 * Uploads a mesh's vertex attributes into one interleaved GPU buffer and its 16-bit indices into a
 * second buffer, then points shader attributes at that buffer for a chosen frame. uploadData must
 * run first: it sets the component type, the byte offset of each attribute and the stride that
 * bindFrames reads. deleteBuffers releases the vertex buffer it created. Values are stored as
 * half-floats when the device supports them, otherwise as 32-bit floats.
 */
package valrarix._engine30;

import android.opengl.GLES20;

import java.nio.Buffer;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.nio.ShortBuffer;

/**
 * Mesh whose vertex attributes are interleaved in a single buffer, stored as
 * half-floats where supported and as floats otherwise.
 */
public class MeshInterleaved extends Mesh {

	/**
	 * GL name of the interleaved vertex buffer; the index buffer's name is kept in the inherited
	 * indexBufferId.
	 */
	private int vertexBufferId;		
	/**
	 * Bytes per vertex across all present attributes; 0 until uploadData runs.
	 */
	private int vertexStride;
	private int frameCount;
	/**
	 * Byte offsets of each attribute inside one vertex; the constructor sets -1, and uploadData
	 * overwrites only the ones present in the data.
	 */
	private int offsetPosition;
	private int offsetNormal;
	private int offsetUv;
	private int offsetColor;
	private int offsetAux14;
	private int offsetAux13;
	private int offsetTangent;


	public MeshInterleaved() {
		super();
		vertexStride = 0;
		offsetPosition = -1;
		offsetNormal = -1;
		offsetUv = -1;
		offsetColor = -1;
		offsetAux14 = -1;
		offsetAux13 = -1;
		offsetTangent = -1;
	}


	@Override
	public synchronized void uploadData(Mesh$Data data, boolean forceTangents) {

		this.modelName = data.name != null ? data.name : "CreatedFromData";
		this.tags = data.tags;
		this.frameVertexCount = data.getVertexCount();

		// Tangents are generated before the layout is computed, so the tangent slot below is
		// reserved whenever forceTangents asks for it.
		if (forceTangents && data.tangents == null) {
			SysLog.info("  - No tangents in data, generating");
			data.computeTangents();
		}

		
		// Create buffers for this mesh's index & vertex data.
		IntBuffer ids = Utility.newIntBuffer(2);
		GL20.gl.glGenBuffers(2, ids);
		indexBufferId = ids.get(0);
		vertexBufferId = ids.get(1);

		// 36193 = GL_HALF_FLOAT_OES when half floats are supported, else GL_FLOAT.
		pickComponentType: {
			componentType = 36193;
			if (GL20.gl.isHalfFloatSupported()) {
				break pickComponentType;
			}
			componentType = GLES20.GL_FLOAT;
       }

		// Defines offsets for each subarray within the vertex buffer.
		vertexStride = 0;
		// Example with positions, normals and UVs as half-floats: position at 0, normal at 6, UV
		// at 12, stride 16; as floats the same layout is 0, 12, 24 with stride 32.
		int floatOrHalfSize = componentType == 36193 ? 2 : 4;
		// The order of these checks fixes the byte layout of each vertex, so it must agree with
		// the order in which getInterleaved writes the values.
		if (data.vertices != null)		{ offsetPosition = vertexStride; vertexStride += floatOrHalfSize * 3; }
		if (data.normals != null)	{ offsetNormal = vertexStride; vertexStride += floatOrHalfSize * 3; }
		if (data.texCoords != null)		{ offsetUv = vertexStride; vertexStride += floatOrHalfSize * 2; }
		if (data.colors != null)		{ offsetColor = vertexStride; vertexStride += floatOrHalfSize * 4; }
		if (data.boneIndices != null)	{ offsetAux13 = vertexStride; vertexStride += floatOrHalfSize * 4; }
		if (data.boneWeights != null)	{ offsetAux14 = vertexStride; vertexStride += floatOrHalfSize * 4; }
		if (data.tangents != null)		{ offsetTangent = vertexStride; vertexStride += floatOrHalfSize * 4; }

		float[] interleavedFloatData = data.getInterleaved(true);
		boolean convertToHalfs = componentType == 36193;
		
		// Upload interleaved mesh data.
		int interleavedLength = interleavedFloatData.length * (convertToHalfs ? 2 : 4);
		Buffer interleavedBuffer;

		if (convertToHalfs) {
			ShortBuffer halfs = Utility.newShortBuffer(interleavedFloatData.length);
			for (float f : interleavedFloatData) {
				halfs.put(Utility.toHalfFloat(f));
			}
			interleavedBuffer = halfs;
		} else {
			FloatBuffer floats = Utility.newFloatBuffer(interleavedFloatData.length);
			Utility.copyToBuffer(interleavedFloatData, 0, floats, interleavedFloatData.length);
			interleavedBuffer = floats;
		}
		// Rewinds so the GL upload reads from the start of the buffer rather than from where the
		// writes left it.
		interleavedBuffer.position(0);
		
		// Upload half-float or float data depending on compatibility.
		GL20.gl.glBindBuffer(GLES20.GL_ARRAY_BUFFER, vertexBufferId);
		GL20.gl.glBufferData(GLES20.GL_ARRAY_BUFFER, interleavedLength, interleavedBuffer, GLES20.GL_STATIC_DRAW);
		GL20.gl.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);

		
		// Upload index data.
		ShortBuffer idx = Utility.newShortBuffer(data.indices.length);
		idx.put(data.indices);
		idx.position(0);
		GL20.gl.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, indexBufferId);
		// Indices are 16-bit, so the byte size is the count shifted left by one; for example, 300
		// indices upload 600 bytes.
		GL20.gl.glBufferData(GLES20.GL_ELEMENT_ARRAY_BUFFER, data.indices.length << 1, idx, GLES20.GL_STATIC_DRAW);
		GL20.gl.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, 0);
		
		frameCount = data.frameCount;
		indexCount = idx.capacity();
	}


	@Override
	public void bindFrames(ShaderProgram shader, int frame, int nextFrame, float lerpValue) {

		// An out-of-range frame is logged and replaced by frame 0, so the offset below stays
		// inside the uploaded frames.
		if (frame >= frameCount || frame < 0) {
			SysLog.error("ERROR: InterleavedMeshMesh.renderFrame (" + modelName + ") given a frameNum outside of frames.length: " + frame);
			frame = 0;
		}

		// Point to vertex data subarrays within the interleaved buffer.
		int first = frame * vertexStride * frameVertexCount;

		// Position (slot 0), normal (1) and UV (4) are always pointed; colour (2), the two aux
		// arrays (13, 14) and tangent (3) are pointed only when their offset is positive.
		shader.setAttribPointer(0, vertexBufferId, componentType, false, vertexStride, first + offsetPosition);
		shader.setAttribPointer(1, vertexBufferId, componentType, false, vertexStride, first + offsetNormal);
		shader.setAttribPointer(4, vertexBufferId, componentType, false, vertexStride, first + offsetUv);
		if (offsetColor > 0)	{ shader.setAttribPointer(2, vertexBufferId, componentType, false, vertexStride, first + offsetColor); }
		if (offsetAux13 > 0)	{ shader.setAttribPointer(13, vertexBufferId, componentType, false, vertexStride, first + offsetAux13); }
		if (offsetAux14 > 0)	{ shader.setAttribPointer(14, vertexBufferId, componentType, false, vertexStride, first + offsetAux14); }
		if (offsetTangent > 0)	{ shader.setAttribPointer(3, vertexBufferId, componentType, false, vertexStride, first + offsetTangent); }

		// Leaves this mesh's indices bound for the indexed draw that follows.
		GL20.gl.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, indexBufferId);
	}


	@Override
	public void bindSkin(ShaderProgram shader, AnimPlayer anim) {
		int bones = anim.getBoneCount();

		// Skinning uniforms 50 and 51 are left untouched when the animation has no bones.
		if (bones > 0) {
			shader.setUniformArray(50, anim.getRotationBuffer(), bones);
			shader.setUniformArray(51, anim.getPositionBuffer(), bones);
		}
	}


	@Override
	public int getMaxFrame() { return frameCount - 1; }


	@Override
	public synchronized void deleteBuffers() {
		// The parent releases its buffers first; below, only the vertex buffer created in
		// uploadData is freed.
		super.deleteBuffers();
		IntBuffer ids = Utility.newIntBuffer(1);
		ids.put(0, vertexBufferId);
		GL20.gl.glDeleteBuffers(1, ids);
	}
}
