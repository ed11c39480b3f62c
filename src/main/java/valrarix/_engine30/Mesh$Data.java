/*
 * Holds one model's raw attribute arrays in CPU memory, with positions, normals and tangents
 * stored frame after frame and texture coordinates, colors and bone data stored once for all
 * frames. Loaders build an instance; computeTangents can then fill tangents from positions,
 * texture coordinates and normals, and interleave or getInterleaved packs everything into one
 * float array cached in the object. reorderTriangles, swapTriangles and swapVertices edit the
 * arrays in place and do not touch the cached interleaved array, so it has to be regenerated after
 * such edits.
 */
package valrarix._engine30;

import java.util.LinkedHashMap;

public class Mesh$Data {
	/**
	 * Static scratch vectors reused by every computeTangents call, on any instance, during the
	 * Gram-Schmidt step.
	 */
	private static final Vector3 scratchNormal = new Vector3();
	private static final Vector3 scratchTangent = new Vector3();
	/**
	 * Positions as x,y,z floats: all vertices of frame 0, then all of frame 1, and so on. Its
	 * length divided by 3*frameCount gives getVertexCount.
	 */
	public final float[] vertices;
	/**
	 * Signed bytes, three per vertex per frame, laid out like vertices. They are normalized when
	 * read, so their scale does not matter.
	 */
	public final byte[] normals;
	/**
	 * Four signed bytes per vertex per frame: x, y and z scaled by 127, then a handedness of +127
	 * or -127. The field is not final because computeTangents replaces it.
	 */
	public byte[] tangents;
	/**
	 * Four bytes per vertex, shared by all frames. Weights are read as unsigned 0..255 and mapped
	 * to 0..1.
	 */
	public byte [] boneIndices;
	public byte [] boneWeights;
	/**
	 * Two floats per vertex, shared by all frames.
	 */
	public final float[] texCoords;
	/**
	 * Four unsigned RGBA bytes per vertex shared by all frames, or null.
	 */
	public final byte[] colors;
	/**
	 * Three vertex numbers per triangle; every entry must be below getVertexCount().
	 */
	public final short[] indices;
	public final int frameCount;

	public LinkedHashMap tags;
	public String name;

	/**
	 * Cached output of interleave; interleavedWithNormals records which layout it holds.
	 */
	private float [] interleaved;
	private boolean interleavedWithNormals;

	public Mesh$Data( float[] vertices, byte[] normals, byte [] tangents, byte [] boneIndices, byte [] boneWeights, float[] texCoords, byte[] colors, short[] indices, int frameCount ){
		this.vertices = vertices;
		this.normals = normals;
		this.tangents = tangents;
		this.boneIndices = boneIndices;
		this.boneWeights = boneWeights;
		this.texCoords = texCoords;
		this.colors = colors;
		this.indices = indices;
		this.frameCount = frameCount;
	}


	/**
	 * Interleaves the vertex attributes of all animation frames into one float array.
	 * **/
	public void interleave( boolean withNormals ){
		// The size is the sum of every present attribute, with attributes stored once multiplied
		// by frameCount, so the array holds one record per vertex per frame. Example: 10 vertices,
		// 2 frames, tex coords only gives 60 + 20*2 = 100 floats, which is 20 records of 5.
		int floatCount = vertices.length;

		int i, ii, oi;

		Vector3 n = new Vector3();
		floatCount += (texCoords.length * frameCount);
		if( withNormals ) floatCount += normals.length;
		if( colors != null ) floatCount += colors.length * frameCount;
		if( boneIndices != null ) floatCount += boneIndices.length * frameCount;
		if( boneWeights != null ) floatCount += boneWeights.length * frameCount;
		if( tangents != null ) floatCount += tangents.length;

		interleaved = new float[floatCount];

		int numVertices = getVertexCount();
		int iterLimit = numVertices * frameCount;

		// Each record is position, optional normal, tex coord, color, bone indices, bone weights,
		// then tangent. The loop variable i counts vertices frame after frame.
		for( i = 0, oi = 0; i < iterLimit; i++ ){
			ii = i * 3;

			interleaved[oi++] = vertices[ii];
			interleaved[oi++] = vertices[ii + 1];
			interleaved[oi++] = vertices[ii + 2];

			if( withNormals ){
				// Byte normals are normalized to unit floats; e.g. (0,0,127) becomes (0,0,1).
				n.set( normals[ii], normals[ii + 1], normals[ii + 2] );
				n.normalize();
				interleaved[oi++] = n.x;
				interleaved[oi++] = n.y;
				interleaved[oi++] = n.z;
			}

			// Per-frame attributes use i directly, while shared attributes use i modulo the vertex
			// count. With 10 vertices, i = 13 is vertex 3 of frame 1.
			int vertexIndex = i % numVertices;
			interleaved[oi++] = texCoords[vertexIndex << 1];
			interleaved[oi++] = texCoords[(vertexIndex << 1) + 1];

			if( colors != null ){
				// The & 0xFF reads the byte as unsigned, so 255 stored as -1 becomes 1.0.
				interleaved[oi++] = (colors[vertexIndex << 2] & 0xFF) / 255.0f;
				interleaved[oi++] = (colors[(vertexIndex << 2) + 1] & 0xFF) / 255.0f;
				interleaved[oi++] = (colors[(vertexIndex << 2) + 2] & 0xFF) / 255.0f;
				interleaved[oi++] = (colors[(vertexIndex << 2) + 3] & 0xFF) / 255.0f;
			}

			if( boneIndices != null ){
				interleaved[oi++] = boneIndices[vertexIndex << 2];
				interleaved[oi++] = boneIndices[(vertexIndex << 2) + 1];
				interleaved[oi++] = boneIndices[(vertexIndex << 2) + 2];
				interleaved[oi++] = boneIndices[(vertexIndex << 2) + 3];
			}

			if( boneWeights != null ){
				interleaved[oi++] = (boneWeights[vertexIndex << 2] & 0xFF) / 255.0f;
				interleaved[oi++] = (boneWeights[(vertexIndex << 2) + 1] & 0xFF) / 255.0f;
				interleaved[oi++] = (boneWeights[(vertexIndex << 2) + 2] & 0xFF) / 255.0f;
				interleaved[oi++] = (boneWeights[(vertexIndex << 2) + 3] & 0xFF) / 255.0f;
			}

			if( tangents != null ) {
				// Tangents are per frame and signed, so they are indexed with i and divided by
				// 127: 127 becomes 1.0 and -127 becomes -1.0.
				interleaved[oi++] = (float)tangents[i << 2] / 127.0f;
				interleaved[oi++] = (float)tangents[(i << 2)+1] / 127.0f;
				interleaved[oi++] = (float)tangents[(i << 2)+2] / 127.0f;
				interleaved[oi++] = (float)tangents[(i << 2)+3] / 127.0f;
			}


		}

		// Recording the flag lets getInterleaved reuse the array only when the same layout is
		// requested.
		interleavedWithNormals = withNormals;
	}


	/**
	 * Generates a tangent (xyz plus handedness sign) for every vertex of every frame.
	 * The per-vertex accumulators are cleared for each frame.
	 **/

	public void computeTangents( ){
		int i, j;
		int vertexCount = getVertexCount();
		int triCount = indices.length/3;

		// tan1 and tan2 sum, per vertex, the texture-space s and t directions of every triangle
		// touching it. They are zeroed for each frame because positions change per frame while
		// indices and tex coords do not.
		float [] tan1 = new float[vertexCount*3];
		float [] tan2 = new float[vertexCount*3];

		// Replaces any earlier tangents; the layout matches the per-frame reads in interleave and
		// uploadData.
		tangents = new byte[(vertexCount<<2)*frameCount];

		for(int frameNum = 0; frameNum < frameCount; frameNum++) {
			java.util.Arrays.fill(tan1, 0.0f);
			java.util.Arrays.fill(tan2, 0.0f);
			for( i = 0; i < triCount; i++ ){
				float [] vx = vertices;
				float [] tx = texCoords;
				// Start of the current frame within vertices; normals use the same frame layout.
				int fi = vertexCount*3*frameNum;

				float vx0, vy0, vz0;
				float vx1, vy1, vz1;
				float vx2, vy2, vz2;

				float tx0, ty0;
				float tx1, ty1;
				float tx2, ty2;

				int ix0, ix1, ix2;

				ix0 = indices[i*3];
				ix1 = indices[i*3+1];
				ix2 = indices[i*3+2];

				vx0 = vx[fi + ix0 * 3 + 0];
				vx1 = vx[fi + ix1 * 3 + 0];
				vx2 = vx[fi + ix2 * 3 + 0];

				vy0 = vx[fi + ix0 * 3 + 1];
				vy1 = vx[fi + ix1 * 3 + 1];
				vy2 = vx[fi + ix2 * 3 + 1];

				vz0 = vx[fi + ix0 * 3 + 2];
				vz1 = vx[fi + ix1 * 3 + 2];
				vz2 = vx[fi + ix2 * 3 + 2];

				tx0 = tx[ix0 << 1];
				tx1 = tx[ix1 << 1];
				tx2 = tx[ix2 << 1];

				ty0 = tx[(ix0 << 1) + 1];
				ty1 = tx[(ix1 << 1) + 1];
				ty2 = tx[(ix2 << 1) + 1];


				float x1x0 = vx1 - vx0;
				float x2x0 = vx2 - vx0;
				float y1y0 = vy1 - vy0;
				float y2y0 = vy2 - vy0;
				float z1z0 = vz1 - vz0;
				float z2z0 = vz2 - vz0;

				float s1t0 = tx1 - tx0;
				float s2t0 = tx2 - tx0;
				float t1t0 = ty1 - ty0;
				float t2t0 = ty2 - ty0;

				// Determinant of the 2x2 UV edge matrix. When it is zero (collinear or coinciding
				// UVs), the triangle adds nothing to its vertices.
				float detA = s1t0 * t2t0 - s2t0 * t1t0;

				float r = 0.0f;
				float sdirX = 0.0f, sdirY = 0.0f, sdirZ = 0.0f;
				float tdirX = 0.0f, tdirY = 0.0f, tdirZ = 0.0f;


				if( detA != 0.0f ){
					r = 1.0f / detA;
					// Solving the edge equations with the inverse UV matrix gives the direction in
					// which s grows (sdir) and the direction in which t grows (tdir) across the
					// triangle.
					sdirX = (t2t0 * x1x0 - t1t0 * x2x0) * r;
					sdirY = (t2t0 * y1y0 - t1t0 * y2y0) * r;
					sdirZ = (t2t0 * z1z0 - t1t0 * z2z0) * r;

					tdirX = (s1t0 * x2x0 - s2t0 * x1x0) * r;
					tdirY = (s1t0 * y2y0 - s2t0 * y1y0) * r;
					tdirZ = (s1t0 * z2z0 - s2t0 * z1z0) * r;
				}


				// Each triangle's directions are added to all three of its corners, so a shared
				// vertex sums the triangles around it, weighted by their magnitudes.
				tan1[ix0 * 3] += sdirX;
				tan1[ix0 * 3 + 1] += sdirY;
				tan1[ix0 * 3 + 2] += sdirZ;

				tan1[ix1 * 3] += sdirX;
				tan1[ix1 * 3 + 1] += sdirY;
				tan1[ix1 * 3 + 2] += sdirZ;

				tan1[ix2 * 3] += sdirX;
				tan1[ix2 * 3 + 1] += sdirY;
				tan1[ix2 * 3 + 2] += sdirZ;

				tan2[ix0 * 3] += tdirX;
				tan2[ix0 * 3 + 1] += tdirY;
				tan2[ix0 * 3 + 2] += tdirZ;

				tan2[ix1 * 3] += tdirX;
				tan2[ix1 * 3 + 1] += tdirY;
				tan2[ix1 * 3 + 2] += tdirZ;

				tan2[ix2 * 3] += tdirX;
				tan2[ix2 * 3 + 1] += tdirY;
				tan2[ix2 * 3 + 2] += tdirZ;
			}


			for( j = 0; j < vertexCount; j++ ){
				byte [] tangent = tangents;
				byte [] norm = normals;
				// i3 indexes the per-frame accumulators, n3 the frame's normal and oi the frame's
				// four-byte tangent slot. With 10 vertices, frame 1 vertex 2 gives i3 = 6, n3 = 36
				// and oi = 48.
				int i3 = j*3;
				int n3 = (frameNum*vertexCount+j)*3;
				int oi = (frameNum*vertexCount+j)<<2;

				// Gram-Schmidt orthogonalize the tangent against the normal
				scratchNormal.set(norm[n3],norm[n3+1],norm[n3+2]);
				scratchNormal.normalize();
				scratchTangent.set( tan1[i3], tan1[i3+1], tan1[i3+2] );
				// Subtracting the normal's share (n·t)n leaves the part of the tangent lying in
				// the surface; normalize then makes it unit length.
				float mag = scratchNormal.dot(scratchTangent);
				scratchNormal.scale(mag);
				scratchTangent.subtract( scratchNormal );
				scratchTangent.normalize();
				// The normal is reloaded because scale overwrote it.
				scratchNormal.set(norm[n3],norm[n3+1],norm[n3+2]);
				scratchNormal.normalize();

				// handedness from the bitangent direction
				Vector3.cross(scratchNormal,scratchNormal,scratchTangent);
				// A negative dot product with the accumulated t direction marks a mirrored UV
				// mapping, which is stored as -127 in the fourth byte.
				float dot = scratchNormal.dot( tan2[i3], tan2[i3+1], tan2[i3+2] );
				float sign = 1.0f;
				if( dot < 0.0f ){
					sign = -1.0f;
				}

				// The cast to byte truncates; a component of 0.5 becomes 63.
				tangent[oi] = (byte)(scratchTangent.x * 127.0f);
				tangent[oi+1] = (byte)(scratchTangent.y * 127.0f);
				tangent[oi+2] = (byte)(scratchTangent.z * 127.0f);
				tangent[oi+3] = (byte)(sign * 127.0f);

			}
		}
	}



	public int getTriangleCount(){ return indices.length/3; }
	/**
	 * Positions per frame; e.g. 300 floats over 2 frames gives 50. A frameCount of 0 throws
	 * ArithmeticException.
	 */
	public int getVertexCount(){ return (vertices.length/3)/frameCount; }
	/**
	 * Requires tags to be non-null and to hold a Mesh.TAG_CENTROID entry; otherwise a
	 * NullPointerException is thrown.
	 */
	public int getCentroidFrameCount(){
		return ((Mesh$Tag) tags.get( Mesh.TAG_CENTROID )).frameCount;
	}

	public float [] getInterleaved( boolean withNormals ){
		// The array is rebuilt only when nothing is cached or the normals choice differs. Later
		// edits to the arrays are not picked up until interleave runs again.
		if( interleaved == null || withNormals != interleavedWithNormals ){
			interleave( withNormals );
		}
		return interleaved;
	}



	public void reorderTriangles( int axis, boolean ascending ){
		int i, j;
		boolean greater;

		// Compares each triangle with every earlier one and swaps them when
		// Utility.triangleIsGreater(j, i) is true for ascending, or false for descending. This is
		// a quadratic in-place sort of indices only; vertex data stays untouched.
		for( i = 0; i < getTriangleCount(); i++ ){
			for( j = 0; j < i; j++ ){
				greater = Utility.triangleIsGreater( this, axis, j, i );
				if( (ascending && greater) || (!ascending && !greater) ) swapTriangles( j, i );
			}
		}
	}


	public void swapTriangles( int index1, int index2 ){
		// Swaps the three index entries of two triangles; their vertex data stays where it is.
		int chunk1 = index1* 3;
		int chunk2 = index2 * 3;
		short [] a = indices;
		short t, t1, t2;

		t = a[chunk1];
		t1 = a[chunk1+1];
		t2 = a[chunk1+2];
		a[chunk1] = a[chunk2];
		a[chunk1+1] = a[chunk2+1];
		a[chunk1+2] = a[chunk2+2];
		a[chunk2] = t;
		a[chunk2+1] = t1;
		a[chunk2+2] = t2;
	}


	public void swapVertices( int index1, int index2 ){
		int i;

		// Index references to the two numbers are renamed first, then every attribute of the two
		// vertices is swapped, so the rendered mesh is unchanged. Example: indices [0,1,2] with
		// swapVertices(0,2) become [2,1,0].
		for( i = 0; i< indices.length; i++ ){
			if( indices[i] == index1 )
				indices[i] = (short) index2;
			else if( indices[i] == index2 )
				indices[i] = (short) index1;
		}


		if( colors != null ){
			byte t, t1, t2, t3;

			int chunk1 = index1 << 2;
			int chunk2 = index2 << 2;
			byte [] a = colors;

			t = a[chunk1];
			t1 = a[chunk1+1];
			t2 = a[chunk1+2];
			t3 = a[chunk1+3];
			a[chunk1] = a[chunk2];
			a[chunk1+1] = a[chunk2+1];
			a[chunk1+2] = a[chunk2+2];
			a[chunk1+3] = a[chunk2+3];
			a[chunk2] = t;
			a[chunk2+1] = t1;
			a[chunk2+2] = t2;
			a[chunk2+3] = t3;
		}


		if( texCoords != null ){
			float t, t1;

			int chunk1 = index1 << 1;
			int chunk2 = index2 << 1;
			float [] a = texCoords;

			t = a[chunk1];
			t1 = a[chunk1+1];
			a[chunk1] = a[chunk2];
			a[chunk1+1] = a[chunk2+1];
			a[chunk2] = t;
			a[chunk2+1] = t1;
		}


		// Positions and normals are swapped in every frame, at that frame's offset.
		if( vertices != null ){
			int z;
			int frameCount = this.frameCount;
			int vertexCount = getVertexCount();
			int frameOffset;

			float t, t1, t2;
			int chunk1;
			int chunk2;
			for( z = 0; z < frameCount; z++ ){
				frameOffset = z * vertexCount* 3;
				chunk1 = index1* 3+frameOffset;
				chunk2 = frameOffset + index2 * 3;

				t = vertices[chunk1];
				t1 = vertices[chunk1+1];
				t2 = vertices[chunk1+2];
				vertices[chunk1] = vertices[chunk2];
				vertices[chunk1+1] = vertices[chunk2+1];
				vertices[chunk1+2] = vertices[chunk2+2];
				vertices[chunk2] = t;
				vertices[chunk2+1] = t1;
				vertices[chunk2+2] = t2;
			}
		}


		if( normals != null ){
			int frameCount = this.frameCount;
			int frameNum;
			int vertexCount = getVertexCount();
			int frameOffset;

			byte t, t1, t2;
			int chunk1;
			int chunk2;

			for( frameNum = 0; frameNum < frameCount; frameNum++ ){
				frameOffset = frameNum * vertexCount* 3;
				chunk1 = index1* 3+frameOffset;
				chunk2 = frameOffset + index2 * 3;

				t = normals[chunk1];
				t1 = normals[chunk1+1];
				t2 = normals[chunk1+2];
				normals[chunk1] = normals[chunk2];
				normals[chunk1+1] = normals[chunk2+1];
				normals[chunk1+2] = normals[chunk2+2];
				normals[chunk2] = t;
				normals[chunk2+1] = t1;
				normals[chunk2+2] = t2;
			}
		}

		if( boneIndices != null ) swap4( boneIndices, index1 << 2, index2 << 2 );
		if( boneWeights != null ) swap4( boneWeights, index1 << 2, index2 << 2 );
		if( tangents != null ){
			int vertexCount = getVertexCount();
			// Tangents are per frame too, so each frame's pair of slots is swapped.
			for( int z = 0; z < frameCount; z++ ) swap4( tangents, (z*vertexCount+index1) << 2, (z*vertexCount+index2) << 2 );
		}
	}

	/**
	 * Swaps the four bytes starting at chunk1 with the four starting at chunk2; used for the byte
	 * attributes that hold four values per vertex.
	 */
	private static void swap4( byte [] a, int chunk1, int chunk2 ){
		for( int k = 0; k < 4; k++ ){
			byte t = a[chunk1+k];
			a[chunk1+k] = a[chunk2+k];
			a[chunk2+k] = t;
		}
	}
}
