/*
 * Loads a model from a stream into a Mesh$Data, choosing a text, binary or FBX reader from the
 * first bytes. It then turns that data into GL buffer objects: a position, normal and optional
 * tangent buffer per animation frame, plus shared index, tex coord, color and bone buffers.
 * Drawing binds these buffers to numbered shader attribute slots, optionally with a second frame
 * for blending and bone uniforms for skinning, then issues the draw and unbinds. The expected
 * order is loadModel, uploadData, the render or bind/draw/unbind calls, and finally deleteBuffers,
 * with every GL call made on the GL thread. Tags are looked up by lower-cased name, falling back
 * to a shared default tag.
 */
package valrarix._engine30;

import android.opengl.GLES20;

import java.io.DataInputStream;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.nio.ShortBuffer;
import java.util.AbstractMap;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Set;

import unnamed.MeshFrame;

public class Mesh {
	public static final String TAG_CENTROID = "tag_centroid";
	public static final String TAG_XYZ_MIN = "tag_xyz_min";
	public static final String TAG_XYZ_MAX = "tag_xyz_max";


	/** GL buffers for each animation frame **/
	protected MeshFrame [] frames;

	/** Shared attributes across all frames **/
	protected int vertexCount;
	/**
	 * Number of 16-bit indices drawn by drawElements.
	 */
	protected int indexCount;
	/**
	 * Vertices in one frame.
	 */
	protected int frameVertexCount;
	public String modelName;

	/**
	 * A tag is a single point in model space that can be queried for
	 * position and rotation (encoded as up and forward vectors).
	 **/
	protected LinkedHashMap<String, Mesh$Tag> tags = null;
	private static Mesh$Tag defaultTag = null;        // Used when a requested tag can't be found


	private int texCoordBufferId = 0;            // GL buffer containing texture coordinates
	private int colorBufferId = 0;               // GL buffer containing optional color data
	protected int indexBufferId = 0;             // GL vertex indices for rendering
	protected int boneIndexBufferId = 0;
	protected int boneWeightBufferId = 0;


	/**
	 * Component type of the position and tex coord buffers; uploadData switches it to half floats
	 * when they are used.
	 */
	protected int componentType = GLES20.GL_FLOAT;


	public Mesh(){
		// The default tag is built once, by the first Mesh constructed, and shared by every Mesh:
		// one frame at the origin with up +Z and forward +X.
		if( defaultTag == null ){
			defaultTag = new Mesh$Tag( 1 );
			defaultTag.setPosition( 0.0f, 0.0f, 0.0f, 0 );
			defaultTag.setUp( 0.0f, 0.0f, 1.0f, 0 );
			defaultTag.setForward( 1.0f, 0.0f, 0.0f, 0 );
		}
	}


	/**
	 * Valid only after uploadData has created frames; before that, frames is null.
	 */
	public int getMaxFrame(){ return frames.length - 1; }


	public static String [] listKeys( AbstractMap map ){
		// Returns null, not an empty array, for a null or empty map; filterTags checks for that.
		if( map == null || map.size() == 0 ){
			return null;
		} else {
			Set<String> set = map.keySet();
			return set.toArray( new String[set.size()] );
		}
	}


	public static Mesh$Tag [] filterTags( AbstractMap map, String search, boolean indexSort ){
		// Only the search text is lower-cased; keys are matched as stored. Both readers store
		// names in lower case (tag names on the binary path, the whole file on the text path).
		search = search.toLowerCase( Locale.ENGLISH );

		String [] names = listKeys( map );
		if( names == null ) return new Mesh$Tag[0];
		// Sorting puts names in String natural order before matching; without it, results follow
		// map insertion order.
		if( indexSort ) Arrays.sort( names );

		// Two passes are made: one to size the result array and one to fill it. An empty search
		// matches every name, since every string contains the empty string.
		int count = 0;

		for( String s : names ){
			if( s.contains( search ) ) count++;
		}

		Mesh$Tag [] tags = new Mesh$Tag[count];

		int storeIndex = 0;

		for( int i = 0; i < names.length; i++ ){
			String s = names[i];

			if( s.contains( search ) ){
				tags[storeIndex] = (Mesh$Tag)map.get( s );
				storeIndex++;
			}
		}

		return tags;
	}


	public String [] getTagNames(){
		return listKeys( tags );
	}


	public Mesh$Tag [] getAllTags(){
		return filterTags( tags, "", false );
	}


	public Mesh$Tag [] findTags( String search, boolean indexSort ){
		return filterTags( tags, search, indexSort );
	}


	public Mesh$Tag [] findTags( String search ){
		return filterTags( tags, search, true );
	}


	public boolean hasTag( String key ){
		// The key is lower-cased before lookup, matching how the readers store names.
		return tags != null && tags.containsKey( key.toLowerCase( Locale.ENGLISH ) );
	}


	public Mesh$Tag getTag( String key ){
		// Never returns null. With no tags, an unknown key, or an exception during the lookup, it
		// logs and returns the shared default tag.
		if( tags == null ){
			SysLog.error( "ERROR: Attempted to acquire tag, but model " + modelName + " has no tags: " + key );
			return defaultTag;
		}


		try {
			Mesh$Tag t = tags.get( key.toLowerCase( Locale.ENGLISH ) );
			if( t != null ) return t;
		} catch( Exception e ) {
		}

		SysLog.error( "Couldn't find tag in model " + modelName + ": " + key );
		return defaultTag;
	}


	/** Deletes the GL buffers of this mesh; call on the GL thread. **/
	public synchronized void deleteBuffers(){
		// One two-int direct buffer is reused for every glDeleteBuffers call, and position(0)
		// before each call makes GL read from its start. Ids of 0, for buffers never created, are
		// silently ignored by glDeleteBuffers under the GL standard.
		ByteBuffer byteBuffer = ByteBuffer.allocateDirect( 2 * 4 );
		byteBuffer.order( ByteOrder.nativeOrder() );
		IntBuffer ib = byteBuffer.asIntBuffer();

		if( frames != null ){
			for( int i = 0; i < frames.length; i++ ){
				ib.put( 0, frames[i].normalBufferId );
				ib.put( 1, frames[i].vertexBufferId );
				ib.position( 0 );

				// Deletes the frame's normal and vertex buffers together, then its tangent buffer
				// alone.
				GL20.gl.glDeleteBuffers( 2, ib );

				ib.put( 0, frames[i].tangentBufferId );
				ib.position( 0 );
				GL20.gl.glDeleteBuffers( 1, ib );
			}
		}

		ib.put( 0, colorBufferId );
		ib.put( 1, boneIndexBufferId );
		ib.position( 0 );
		GL20.gl.glDeleteBuffers( 2, ib );

		ib.put( 0, boneWeightBufferId );
		ib.position( 0 );
		GL20.gl.glDeleteBuffers( 1, ib );

		ib.put( 0, indexBufferId );
		ib.put( 1, texCoordBufferId );
		ib.position( 0 );
		GL20.gl.glDeleteBuffers( 2, ib );
	}


	/**
	 * The first four bytes pick the reader: TMDL for text, BMDL for binary, a ';' comment for ASCII
	 * FBX. Anything else returns null.
	 */
	public static Mesh$Data loadModel( String modelName, InputStream is ){
		boolean binary;
		Mesh$Data data;

		/** Check for the TMDL (text) or BMDL (binary) encoding tag **/
		try {
			// Only the first four bytes decide which reader runs.
			byte [] header = new byte[4];
			is.read( header, 0, header.length );
			if( header[0] == 'T' && header[1] == 'M' && header[2] == 'D' && header[3] == 'L' ){
				binary = false;
			} else if( header[0] == 'B' && header[1] == 'M' && header[2] == 'D' && header[3] == 'L' ){
				binary = true;
			} else if( header[0] == ';' ){
				// An ASCII FBX file opens with a comment line.
				is.reset();
				data = MeshFBX.readMesh( is );
				if( data != null ){
					data.name = modelName;
				}
				return data;
			} else {
				SysLog.error( "MeshManager: ERROR, encoding tag is neither binary nor text: " + modelName );
				return null;
			}

			// Both readers expect the stream at its start: the binary reader skips the four-byte
			// tag, and the text reader reads the version from the 'tmdl' line.
			is.reset();

		} catch( Exception e ){
			SysLog.error( "MeshManager: ERROR reading " + modelName );
			return null;
		}


		if( binary ){
			data = readBinaryModel( is );
		} else {
			data = readTextModel( is );
		}

		if( data != null ){
			data.name = modelName;
		}
		return data;
	}


	/** Reads a binary encoded model. **/
	private static Mesh$Data readBinaryModel( InputStream inputStream ){
		int i;

		int fileVersion;
		int frameCount;

		byte[] headerTag = new byte[4];

		float [] vertices = null;
		byte[] normals = null;
		byte[] tangents = null;
		short [] indices = null;
		float[] txcoords = null;
		byte[] rbgaData = null;

		byte [] skinData = null;
		byte [] skinIndices = null;      // Generated from the skin data
		byte [] skinWeights = null;      // Generated from the skin data

		int numTriangles;
		int numVertices;
		int numTxCoords;
		float coordScale;

		LinkedHashMap tags = new LinkedHashMap();
		int numTags;
		int numTagFrames;
		Mesh$Tag tag;
		int tagFrame;

		Mesh$Data data;

		try {
			// DataInputStream reads ints and floats big-endian. Each chunk is 4 skipped bytes, a
			// 4-byte ASCII tag, an int count, 8 bytes and then the payload. In VERT those 8 bytes
			// hold the scale; from version 9 they are only 4 bytes, a float scale.
			DataInputStream dataInputStream = new DataInputStream( inputStream );

			//read header
			dataInputStream.skip( 4 );
			fileVersion = dataInputStream.readInt();
			dataInputStream.readInt();      // asset version, unused
			// Either branch consumes 28 header bytes in total. Version 11 and later store separate
			// mesh and tag frame counts; earlier files store one count for both.
			if( fileVersion >= 11 ){
				frameCount = dataInputStream.readInt();
				numTagFrames = dataInputStream.readInt();
				dataInputStream.skip( 2 * 4 );
			} else {
				numTagFrames = frameCount = dataInputStream.readInt();
				dataInputStream.skip( 3 * 4 );
			}

			//read triangle indexes
			dataInputStream.skip( 4 );
			dataInputStream.readFully( headerTag, 0, 4 );
			if( headerTag[0] != 'W' || headerTag[1] != 'I' || headerTag[2] != 'N' || headerTag[3] != 'D' ){
				SysLog.error( " - invalid chunk tag: " + new String( headerTag ) + ", expected WIND" );
				throw new Exception();
			}

			// Each index is a big-endian 16-bit value built from two bytes; e.g. bytes 0x01, 0x02
			// give 258.
			numTriangles = dataInputStream.readInt();
			indices = new short[numTriangles * 3];
			dataInputStream.skip( 8 );
			byte [] rawIndices = new byte[2 * indices.length];
			dataInputStream.readFully( rawIndices );
			for( int j = 0, k = 0; j < indices.length; ++j, k += 2 ){
				indices[j] = (short) ((rawIndices[k] << 8) + ((rawIndices[k + 1] & 0xFF)));
			}

			//read tex coords
			dataInputStream.skip( 4 );
			dataInputStream.readFully( headerTag, 0, 4 );
			if( headerTag[0] != 'T' || headerTag[1] != 'E' || headerTag[2] != 'X' || headerTag[3] != 'T' ){
				SysLog.error( " - invalid chunk tag: " + new String( headerTag ) + ", expected TEXT" );
				throw new Exception();
			}

			numTxCoords = dataInputStream.readInt();
			txcoords = new float[numTxCoords * 2];
			dataInputStream.skip( 8 );
			byte [] rawTexcoords = new byte[4 * txcoords.length];
			dataInputStream.readFully( rawTexcoords );
			for( int j = 0, k = 0; j < txcoords.length; ++j, k += 4 ){
				// Rebuilds each big-endian float from its four bytes with Float.intBitsToFloat.
				txcoords[j] = Float.intBitsToFloat( (rawTexcoords[k] << 24) | ((rawTexcoords[k + 1] & 0xFF) << 16) | ((rawTexcoords[k + 2] & 0xFF) << 8) | ((rawTexcoords[k + 3] & 0xFF)) );
			}

			//read rgba data
			dataInputStream.skip( 4 );
			dataInputStream.readFully( headerTag, 0, 4 );
			// COLR and SKIN chunks are optional. After each one that is present the next tag is
			// read, so headerTag always holds the tag that follows.
			if( headerTag[0] == 'C' && headerTag[1] == 'O' && headerTag[2] == 'L' && headerTag[3] == 'R' ){
				numVertices = dataInputStream.readInt();
				rbgaData = new byte[4 * numVertices];
				dataInputStream.skip( 8 );
				dataInputStream.readFully( rbgaData );

				dataInputStream.skip( 4 );
				dataInputStream.readFully( headerTag, 0, 4 );
			}


			// Read skin data if it's present
			if( headerTag[0] == 'S' && headerTag[1] == 'K' && headerTag[2] == 'I' && headerTag[3] == 'N' ){
				numVertices = dataInputStream.readInt();
				skinData = new byte[ 2 * 4 * numVertices];
				SysLog.debug( "  - contains skin data" );
				dataInputStream.skip( 8 );
				dataInputStream.readFully( skinData );

				skinIndices = new byte[4*numVertices];
				skinWeights = new byte[4*numVertices];
				// Each vertex has 8 skin bytes, four bone indices then four weights, split into
				// two arrays with four entries per vertex. k/2 is the output offset; e.g. vertex 1
				// at k = 8 writes entries 4 to 7.
				for( int k = 0; k < skinData.length; k += 8 ){
					skinIndices[k/2] = skinData[k];
					skinIndices[k/2 + 1] = skinData[k+1];
					skinIndices[k/2 + 2] = skinData[k+2];
					skinIndices[k/2 + 3] = skinData[k+3];

					skinWeights[k/2] = skinData[k+4];
					skinWeights[k/2 + 1] = skinData[k+5];
					skinWeights[k/2 + 2] = skinData[k+6];
					skinWeights[k/2 + 3] = skinData[k+7];
				}

				dataInputStream.skip( 4 );
				dataInputStream.readFully( headerTag, 0, 4 );
			}


			//read vertices
			if( headerTag[0] != 'V' || headerTag[1] != 'E' || headerTag[2] != 'R' || headerTag[3] != 'T' ){
				SysLog.error( " - invalid chunk tag: " + new String( headerTag ) + ", expected VERT" );
				throw new Exception();
			}

			numVertices = dataInputStream.readInt();
			// Positions cover every frame, so the vertex count is multiplied by frameCount.
			vertices = new float[3 * numVertices * frameCount];

			// Before version 9 the scale is an int, with 0 meaning 128, followed by 4 padding
			// bytes; from version 9 it is a float.
			if( fileVersion < 9 ){
				coordScale = dataInputStream.readInt();
				if( coordScale == 0 )
					coordScale = 128;
				dataInputStream.skip( 4 );
			} else {
				coordScale = dataInputStream.readFloat();
			}

			byte [] rawVertices = new byte[2 * vertices.length];
			dataInputStream.readFully( rawVertices );
			for( int j = 0, k = 0; j < vertices.length; ++j, k += 2 ){
				// Positions are 16-bit signed fixed point divided by the scale; e.g. raw 0x0100 =
				// 256 with scale 128 gives 2.0.
				vertices[j] = ((rawVertices[k] << 8) + (rawVertices[k + 1] & 0xFF)) / coordScale;
			}

			//read normals
			dataInputStream.skip( 4 );
			dataInputStream.readFully( headerTag, 0, 4 );
			if( headerTag[0] != 'N' || headerTag[1] != 'O' || headerTag[2] != 'R' || headerTag[3] != 'M' ){
				SysLog.error( " - invalid chunk tag: " + new String( headerTag ) + ", expected NORM" );
				throw new Exception();
			}

			numVertices = dataInputStream.readInt();
			// Normals are copied as raw signed bytes, three per vertex per frame.
			normals = new byte[3 * numVertices * frameCount];
			dataInputStream.skip( 8 );
			dataInputStream.readFully( normals );


			// Files before version 5 end after the normals, so they carry no tangents and no tags.
			if( fileVersion >= 5 ){
				// loading tangents
				dataInputStream.skip( 4 );
				dataInputStream.readFully( headerTag, 0, 4 );

				// TANG is optional and honored only from version 10. If it is absent, the tag
				// already read must be TAGS.
				if( fileVersion >= 10 && (headerTag[0] == 'T' && headerTag[1] == 'A' && headerTag[2] == 'N' && headerTag[3] == 'G') ){
					SysLog.debug( "  - contains tangents" );

					numTxCoords = dataInputStream.readInt();
					tangents = new byte[4 * numTxCoords * frameCount];
					dataInputStream.skip( 8 );
					dataInputStream.readFully( tangents );

					dataInputStream.skip( 4 );
					dataInputStream.readFully( headerTag, 0, 4 );
				}


				//read tags
				if( headerTag[0] != 'T' || headerTag[1] != 'A' || headerTag[2] != 'G' || headerTag[3] != 'S' ){
					SysLog.error( " - invalid chunk tag: " + new String( headerTag ) + ", expected TAGS" );
					throw new Exception();
				}

				numTags = dataInputStream.readInt();
				dataInputStream.skip( 8 );
				for( i = 0; i < numTags; ++i ){
					// Each tag has a 16-byte name followed, for every tag frame, by position, up
					// and (from version 8) forward floats. Older files reuse up as forward.
					tag = new Mesh$Tag( numTagFrames );
					byte[] name = new byte[16];

					// read name
					dataInputStream.readFully( name, 0, 16 );

					for( tagFrame = 0; tagFrame < numTagFrames; tagFrame++ ){
						float posX = dataInputStream.readFloat();
						float posY = dataInputStream.readFloat();
						float posZ = dataInputStream.readFloat();
						tag.setPosition( posX, posY, posZ, tagFrame );

						float upX = dataInputStream.readFloat();
						float upY = dataInputStream.readFloat();
						float upZ = dataInputStream.readFloat();
						tag.setUp( upX, upY, upZ, tagFrame );

						float forwardX, forwardY, forwardZ;
						if( fileVersion >= 8 ){
							forwardX = dataInputStream.readFloat();
							forwardY = dataInputStream.readFloat();
							forwardZ = dataInputStream.readFloat();
						} else {
							forwardX = upX;
							forwardY = upY;
							forwardZ = upZ;
						}
						tag.setForward( forwardX, forwardY, forwardZ, tagFrame );
					}

					// trim drops padding around the name. Names are stored lower-cased so that
					// getTag and hasTag, which lower-case their keys, find them.
					String tagName = new String( name ).trim();
					tag.setName( tagName.toLowerCase( Locale.ENGLISH ) );
					tags.put( tag.getName(), tag );
				}
			}

			data = new Mesh$Data( vertices, normals, tangents, skinIndices, skinWeights, txcoords, rbgaData, indices, frameCount );
			if( tags.size() > 0 ) data.tags = tags;


		} catch( Exception e ){
			SysLog.error( " - ERROR reading model!" );
			data = null;
		}

		return data;
	}


	/** Reads a text encoded model. **/
	private static Mesh$Data readTextModel( InputStream inputStream ){
		String line;
		String [] chunks;

		int version = 0;
		int state = 0;
		int ji;

		float svx;
		float svy;
		float svz;
		float sux;
		float suy;
		float suz;
		float sfx;
		float sfy;
		float sfz;

		byte sr;
		byte sg;
		byte sb;
		byte sa;

		float [] vertices = null;
		int vertexTriplet = 0;

		byte[] normals = null;
		byte[] tangents = null;

		int normalTriplet = 0;
		int tangentQuad = 0;

		short [] indices = null;
		int indexTriplet = 0;
		float [] texCoords = null;
		int texTuple = 0;
		byte[] colors = null;
		int colorQuad = 0;

		int tagFrame = 0;
		int skinQuad = 0;
		byte [] skinIndices = null;
		byte [] skinWeights = null;

		LinkedHashMap lhm = new LinkedHashMap();

		String tagName;
		Mesh$Tag tag = null;
		int lineTotal = 0;
		int numFrames = 1;

		int numTagFrames = 1;

		Mesh$Data data;

		line = "";
		try {
			// The buffer is sized from available(), so the whole model must be readable without
			// blocking, as with an in-memory stream; bytes beyond that are not read.
			byte [] array = new byte[inputStream.available()];
			new DataInputStream( inputStream ).readFully( array );
			String text = new String( array, "ascii" );
			// Lower-casing the whole file makes keywords and tag names case-insensitive.
			text = text.toLowerCase( Locale.ENGLISH );
			String [] lines = text.split( "\n" );

			for( int lineIndex = 0; lineIndex < lines.length; lineIndex++ ){
				lineTotal++;
				line = lines[lineIndex];
				line = line.trim();

				// Lines are split on single whitespace characters. chunks[0] is never read as a
				// value; values start at chunks[1].
				chunks = line.split( "\\s" );

				// Headers are recognized by substring, tested in this order, so the first keyword
				// found anywhere in a line decides. For example, a line containing both 'tc' and
				// 'tag' is taken as a tex coord header, and 'numtagframes' is tested before 'tag'
				// for the same reason.
				if( line.contains( "vertex" ) ){
					// Vertex, normal and tangent arrays are allocated only by their first header,
					// sized by the per-frame count times numFrames. numframes must therefore
					// appear before them, and later headers keep appending data for the next
					// frames.
					if( vertices == null )
						vertices = new float[Integer.parseInt( chunks[1] ) * 3 * numFrames];
					state = 1;
				} else if( line.contains( "normal" ) ){
					if( normals == null )
						normals = new byte[Integer.parseInt( chunks[1] ) * 3 * numFrames];
					state = 4;
				} else if( line.contains( "tangent" ) ){
					if( tangents == null )
						tangents = new byte[Integer.parseInt( chunks[1] ) * 4 * numFrames];
					state = 7;
				} else if( line.contains( "skindata" ) ){
					int quadCount = Integer.parseInt( chunks[1] );
					if( skinWeights == null ) skinWeights = new byte[quadCount*4];
					if( skinIndices == null ) skinIndices = new byte[quadCount*4];
					state = 8;
				} else if( line.contains( "tc" ) ){
					// Tex coord, color and winding arrays are reallocated by each header,
					// discarding earlier values.
					texCoords = new float[Integer.parseInt( chunks[1] ) * 2];
					state = 2;
				} else if( line.contains( "color" ) ){
					colors = new byte[Integer.parseInt( chunks[1] ) * 4];
					state = 3;
				} else if( line.contains( "winding" ) ){
					indices = new short[Integer.parseInt( chunks[1] ) * 3];
					state = 5;
				} else if( line.contains( "tmdl" ) ){
					version = Integer.parseInt( chunks[1] );
				} else if( line.contains( "numframes" ) ){
					numFrames = Integer.parseInt( chunks[1] );
				} else if( line.contains( "numtagframes" ) ){
					numTagFrames = Integer.parseInt( chunks[1] );
				} else if( line.contains( "tag" ) ){
					tagName = "";
					for( ji = 1; ji < chunks.length; ji++ ){
						if( !tagName.contentEquals( "" ) ) tagName += " ";
						tagName += chunks[ji];
					}
					// The tag name is every token after the first, joined by single spaces.
					// numtagframes must come earlier, since it sizes the tag's arrays.
					tag = new Mesh$Tag( numTagFrames );
					tag.setName( tagName );
					lhm.put( tagName, tag );
					state = 6;
					tagFrame = 0;
				} else if( !line.contains( "frame" ) && chunks.length > 2 ){
					switch( state ){
						case 1:
							vertices[vertexTriplet++] = Float.parseFloat( chunks[1] );
							vertices[vertexTriplet++] = Float.parseFloat( chunks[2] );
							vertices[vertexTriplet++] = Float.parseFloat( chunks[3] );
							break;
						case 2:
							texCoords[texTuple++] = Float.parseFloat( chunks[1] );
							texCoords[texTuple++] = Float.parseFloat( chunks[2] );
							break;
						case 3:
							// Colors are parsed as shorts and cast, so 255 is stored as -1 and
							// read back as 255 by the unsigned reads.
							sr = (byte)Short.parseShort( chunks[1] );
							sg = (byte)Short.parseShort( chunks[2] );
							sb = (byte)Short.parseShort( chunks[3] );
							sa = (byte)Short.parseShort( chunks[4] );
							colors[colorQuad++] = sr;
							colors[colorQuad++] = sg;
							colors[colorQuad++] = sb;
							colors[colorQuad++] = sa;
							break;
						case 4:
							// Unit floats become signed bytes scaled by 127; e.g. 0.5 becomes 63.
							normals[normalTriplet++] = (byte)(Float.parseFloat( chunks[1] ) * 127.0f);
							normals[normalTriplet++] = (byte)(Float.parseFloat( chunks[2] ) * 127.0f);
							normals[normalTriplet++] = (byte)(Float.parseFloat( chunks[3] ) * 127.0f);
							break;

						case 5:
							indices[indexTriplet++] = Short.parseShort( chunks[1] );
							indices[indexTriplet++] = Short.parseShort( chunks[2] );
							indices[indexTriplet++] = Short.parseShort( chunks[3] );
							break;

						case 6: {
							svx = Float.parseFloat( chunks[1] );
							svy = Float.parseFloat( chunks[2] );
							svz = Float.parseFloat( chunks[3] );
							sux = Float.parseFloat( chunks[4] );
							suy = Float.parseFloat( chunks[5] );
							suz = Float.parseFloat( chunks[6] );
							tag.setPosition( svx, svy, svz, tagFrame );
							tag.setUp( sux, suy, suz, tagFrame );

							// Forward vectors exist from version 8, taken from the 'tmdl' line;
							// older files reuse up as forward.
							if( version >= 8 ){
								sfx = Float.parseFloat( chunks[7] );
								sfy = Float.parseFloat( chunks[8] );
								sfz = Float.parseFloat( chunks[9] );
							} else {
								sfx = sux;
								sfy = suy;
								sfz = suz;
							}
							tag.setForward( sfx, sfy, sfz, tagFrame );
							tagFrame++;
						}
						break;

						case 7:
							tangents[tangentQuad] = (byte)(Float.parseFloat( chunks[1] ) * 127.0f);
							tangents[tangentQuad + 1] = (byte)(Float.parseFloat( chunks[2] ) * 127.0f);
							tangents[tangentQuad + 2] = (byte)(Float.parseFloat( chunks[3] ) * 127.0f);
							tangents[tangentQuad + 3] = (byte)(Float.parseFloat( chunks[4] ) * 127.0f);
							tangentQuad += 4;
							break;

						case 8:
							// Each skin line holds four bone indices then four weights. skinQuad
							// advances by four for the indices, and the weights go into those same
							// four slots.
							skinIndices[skinQuad++] = Byte.parseByte( chunks[1] );
							skinIndices[skinQuad++] = Byte.parseByte( chunks[2] );
							skinIndices[skinQuad++] = Byte.parseByte( chunks[3] );
							skinIndices[skinQuad++] = Byte.parseByte( chunks[4] );

							skinWeights[skinQuad-4] = (byte)Short.parseShort( chunks[5] );
							skinWeights[skinQuad-3] = (byte)Short.parseShort( chunks[6] );
							skinWeights[skinQuad-2] = (byte)Short.parseShort( chunks[7] );
							skinWeights[skinQuad-1] = (byte)Short.parseShort( chunks[8] );
							break;
					}
				}
			}

			// These checks run only when Java assertions are enabled.
			assert (texTuple / 2) == (vertexTriplet / numFrames) / 3;
			assert (texTuple / 2) == (normalTriplet / numFrames) / 3;
			assert texTuple == texCoords.length;

			data = new Mesh$Data( vertices, normals, tangents, skinIndices, skinWeights, texCoords, colors, indices, numFrames );
			if( lhm.size() > 0 ) data.tags = lhm;
			return data;

		} catch( Exception e ){
			// Any parse or index error logs the line number and text, then returns null.
			SysLog.error( "ERROR reading model, line " + lineTotal + ", " + line );
			data = null;
		}

		return data;
	}


	/**
	 * Uploads the model data into GL buffers: vertices, normals and optional
	 * tangents per frame, plus the shared tex coord, index, color and bone buffers.
	 **/
	public synchronized void uploadData( Mesh$Data data, boolean generateTangents ){
		// Tags are taken from the data even when it has no vertices.
		tags = data.tags;
		int indexLength = data.indices.length;
		int i;


		// vertexCount is set to the triangle count, indices.length / 3.
		vertexCount = indexLength / 3;
		frameVertexCount = data.getVertexCount();

		modelName = data.name != null ? data.name : "CreatedFromData";

		// With no vertices, nothing is allocated or uploaded, and frames keeps its previous value.
		if( frameVertexCount == 0 ) return;

		// allocate frames
		frames = new MeshFrame[data.frameCount];

		// Per-frame sizes: e.g. 100 vertices give 200 tex coord floats, 300 position components,
		// and 400 bytes for each four-byte attribute.
		int numTxCoords = frameVertexCount * 2;
		int numVertices = frameVertexCount * 3;
		int bytesPerQuad = frameVertexCount * 4;     // four bytes per vertex


		/* 1) Allocate buffers
		 * 2) Copy data into buffers
		 * 3) Bind each buffer to index
		 */
		int SHORT_COUNT = 2;
		ShortBuffer sb;
		ShortBuffer idx;
		// Half floats are used when the GL wrapper reports support and useShortVertices allows it.
		// Each component then takes 2 bytes instead of 4, so 300 position components need 600
		// bytes instead of 1200.
		boolean usingShorts = GL20.gl.supportsHalfFloat() && useShortVertices();
		short [] rawShorts = null;

		componentType = usingShorts ? 36193 : GLES20.GL_FLOAT;      // GL_HALF_FLOAT_OES
		int numBuiltVertexBytes = numVertices * (usingShorts ? SHORT_COUNT : 4);
		int numBuiltTexCoordBytes = numTxCoords * (usingShorts ? SHORT_COUNT : 4);
		int bytesPerIndex = indexLength * SHORT_COUNT;


		if( usingShorts ){
			// rawShorts holds one frame of positions and is reused for tex coords, which need
			// fewer entries (2 per vertex against 3).
			rawShorts = new short[numVertices];
		}

		// Tangents are generated before the frame loop because the loop reads data.tangents
		// whenever generateTangents is set.
		if( generateTangents && data.tangents == null ){
			SysLog.debug( "  - No tangents in data, generating" );
			data.computeTangents();
		}


		// create a VBO handle
		ByteBuffer ibb = ByteBuffer.allocateDirect( 2 * 4 );
		ibb.order( ByteOrder.nativeOrder() );
		// bb and nb are allocated once and refilled for each frame; position(0) rewinds them
		// before each upload.
		ByteBuffer bb = ByteBuffer.allocateDirect( numBuiltVertexBytes );
		bb.order( ByteOrder.nativeOrder() );

		ByteBuffer nb = ByteBuffer.allocateDirect( numVertices );
		nb.order( ByteOrder.nativeOrder() );

		IntBuffer ii = ibb.asIntBuffer();       // used to store vbo handles
		FloatBuffer fb;

		for( int frameNum = 0; frameNum < data.frameCount; frameNum++ ){
			MeshFrame frame = frames[frameNum] = new MeshFrame( this );

			if( usingShorts ){
				short hs;
				int src = numVertices * frameNum;
				int srcEnd = src + numVertices;
				int dest = 0;
				while( src < srcEnd ){
					hs = Utility.toHalfFloat( data.vertices[src++] );
					rawShorts[dest++] = hs;
				}
				sb = bb.asShortBuffer();
				sb.put( rawShorts, 0, numVertices );
			} else {
				fb = bb.asFloatBuffer();
				fb.put( data.vertices, numVertices * frameNum, numVertices );
			}

			bb.position( 0 );

			// Normals stay at one signed byte per component, so the normal buffer is numVertices
			// bytes.
			nb.put( data.normals, numVertices * frameNum, numVertices );
			nb.position( 0 );


			// Two buffer names are generated per frame: the first for positions, the second for
			// normals.
			GL20.gl.glGenBuffers( 2, ii );
			frame.vertexBufferId = ii.get( 0 );
			GL20.gl.glBindBuffer( GLES20.GL_ARRAY_BUFFER, frame.vertexBufferId );
			GL20.gl.glBufferData( GLES20.GL_ARRAY_BUFFER, numBuiltVertexBytes, bb, GLES20.GL_STATIC_DRAW );

			frame.normalBufferId = ii.get( 1 );
			GL20.gl.glBindBuffer( GLES20.GL_ARRAY_BUFFER, frame.normalBufferId );
			GL20.gl.glBufferData( GLES20.GL_ARRAY_BUFFER, numVertices, nb, GLES20.GL_STATIC_DRAW );


			// A tangent buffer is made only when generateTangents is set, even if the data already
			// carried tangents. bindFrames binds it only when its id is above 0.
			if( generateTangents ){
				ByteBuffer tb = ByteBuffer.allocateDirect( bytesPerQuad );
				tb.order( ByteOrder.nativeOrder() );
				tb.put( data.tangents, bytesPerQuad * frameNum, bytesPerQuad );
				tb.position( 0 );

				GL20.gl.glGenBuffers( 1, ii );

				frame.tangentBufferId = ii.get( 0 );
				GL20.gl.glBindBuffer( GLES20.GL_ARRAY_BUFFER, frame.tangentBufferId );
				GL20.gl.glBufferData( GLES20.GL_ARRAY_BUFFER, bytesPerQuad, tb, GLES20.GL_STATIC_DRAW );
			}
		}

		// Tex coords are shared by all frames, so one buffer is uploaded after the loop.
		ByteBuffer tcb = Utility.newDirectByteBuffer( numBuiltTexCoordBytes );
		if( usingShorts ){
			for( i = 0; i < data.texCoords.length; i++ ){
				rawShorts[i] = Utility.toHalfFloat( data.texCoords[i] );
			}

			sb = tcb.asShortBuffer();
			sb.put( rawShorts, 0, data.texCoords.length );
		} else {
			fb = tcb.asFloatBuffer();
			fb.put( data.texCoords );
		}
		tcb.position( 0 );


		// create a VBO handle
		bb = ByteBuffer.allocateDirect( bytesPerIndex );
		bb.order( ByteOrder.nativeOrder() );
		idx = bb.asShortBuffer();
		idx.clear();
		idx.put( data.indices );
		idx.position( 0 );

		// indexCount is the number of shorts, equal to data.indices.length.
		indexCount = idx.capacity();

		GL20.gl.glGenBuffers( 2, ii );
		indexBufferId = ii.get( 0 );
		GL20.gl.glBindBuffer( GLES20.GL_ELEMENT_ARRAY_BUFFER, indexBufferId );
		GL20.gl.glBufferData( GLES20.GL_ELEMENT_ARRAY_BUFFER, bytesPerIndex, idx, GLES20.GL_STATIC_DRAW );

		texCoordBufferId = ii.get( 1 );
		GL20.gl.glBindBuffer( GLES20.GL_ARRAY_BUFFER, texCoordBufferId );
		GL20.gl.glBufferData( GLES20.GL_ARRAY_BUFFER, numBuiltTexCoordBytes, tcb, GLES20.GL_STATIC_DRAW );


		// Color and bone buffers are optional, one per mesh, each with four bytes per vertex.
		if( data.colors != null ){
			bb = ByteBuffer.allocateDirect( bytesPerQuad );
			bb.order( ByteOrder.nativeOrder() );
			bb.clear();
			bb.put( data.colors );
			bb.position( 0 );

			GL20.gl.glGenBuffers( 1, ii );
			colorBufferId = ii.get( 0 );
			GL20.gl.glBindBuffer( GLES20.GL_ELEMENT_ARRAY_BUFFER, colorBufferId );
			GL20.gl.glBufferData( GLES20.GL_ELEMENT_ARRAY_BUFFER, bytesPerQuad, bb, GLES20.GL_STATIC_DRAW );
		}


		if( data.boneIndices != null ){
			bb = ByteBuffer.allocateDirect( bytesPerQuad );
			bb.order( ByteOrder.nativeOrder() );
			bb.clear();
			bb.put( data.boneIndices );
			bb.position( 0 );

			GL20.gl.glGenBuffers( 1, ii );
			boneIndexBufferId = ii.get( 0 );
			GL20.gl.glBindBuffer( GLES20.GL_ELEMENT_ARRAY_BUFFER, boneIndexBufferId );
			GL20.gl.glBufferData( GLES20.GL_ELEMENT_ARRAY_BUFFER, bytesPerQuad, bb, GLES20.GL_STATIC_DRAW );
		}

		if( data.boneWeights != null ){
			bb = ByteBuffer.allocateDirect( bytesPerQuad );
			bb.order( ByteOrder.nativeOrder() );
			bb.clear();
			bb.put( data.boneWeights );
			bb.position( 0 );

			GL20.gl.glGenBuffers( 1, ii );
			boneWeightBufferId = ii.get( 0 );
			GL20.gl.glBindBuffer( GLES20.GL_ELEMENT_ARRAY_BUFFER, boneWeightBufferId );
			GL20.gl.glBufferData( GLES20.GL_ELEMENT_ARRAY_BUFFER, bytesPerQuad, bb, GLES20.GL_STATIC_DRAW );
		}


		//unbind everything
		GL20.gl.glBindBuffer( GLES20.GL_ARRAY_BUFFER, 0 );
		GL20.gl.glBindBuffer( GLES20.GL_ELEMENT_ARRAY_BUFFER, 0 );
	}


	public void drawFrame( ShaderProgram shader, int frameNum ){
		// Draws one frame as unindexed points, binding only position, normal and color. frameNum
		// must be a valid frame index.
		MeshFrame frame = frames[frameNum];

		shader.bindAttribBuffer( 0, frame.vertexBufferId, componentType, false );
		shader.bindAttribBuffer( 1, frame.normalBufferId, GLES20.GL_BYTE, true );
		if( colorBufferId > 0 ) shader.bindAttribBuffer( 2, colorBufferId, GLES20.GL_UNSIGNED_BYTE, true );
		GL20.gl.glDrawArrays( GLES20.GL_POINTS, 0, frameVertexCount );
		GL20.gl.glBindBuffer( GLES20.GL_ARRAY_BUFFER, 0 );
	}


	public void render( ShaderProgram shader ){
		// Draws frame 0 without blending.
		renderFrame( shader, 0 );
	}

	public void renderAnimated( ShaderProgram shader, AnimPlayer animPlayer ){
		// Uses frame 0 positions without morph blending; the animation comes from the bone data
		// bound by bindSkin.
		bindFrames( shader, 0, -1, 0.0f );
		bindSkin( shader, animPlayer );
		drawElements();
		unbindBuffers();

	}


	public synchronized void renderFrame( ShaderProgram shader, int frameNum ){
		bindFrames( shader, frameNum, -1, 0.0f );
		drawElements();
		unbindBuffers();
	}


	public synchronized void renderPlayer( ShaderProgram shader, AnimPlayer animPlayer ){
		// The player's current frame, next frame and blend factor drive a morph between two
		// frames.
		renderBlended( shader, animPlayer.getCurrentFrame(), animPlayer.getNextFrame(), animPlayer.getFrameBlend() );
	}


	public synchronized void renderBlended( ShaderProgram shader, int frameNum, int blendFrame, float blendFactor ){
		bindFrames( shader, frameNum, blendFrame, blendFactor );
		drawElements();
		unbindBuffers();
	}


	public void bindSkin( ShaderProgram shader, AnimPlayer animPlayer ){
		int boneCount = animPlayer.getBoneCount();
		// With no bones nothing is bound, so the shader keeps whatever was bound before. Bone
		// indices are passed as raw unsigned bytes, and weights are normalized to 0..1.
		if( boneCount > 0 ){
			shader.setUniformArray( 50, animPlayer.getRotationBuffer(), boneCount );
			shader.setUniformArray( 51, animPlayer.getPositionBuffer(), boneCount );
			shader.bindAttribBuffer( 13, boneIndexBufferId, GLES20.GL_UNSIGNED_BYTE, false );
			shader.bindAttribBuffer( 14, boneWeightBufferId, GLES20.GL_UNSIGNED_BYTE, true );
		}
	}


	public void bindFrames( ShaderProgram shader, int frameNum, int blendFrame, float blendFactor ){
		MeshFrame meshFrame;
		MeshFrame meshBlend;

		// An out-of-range frame logs and falls back to frame 0. A blendFrame past the end does the
		// same, while -1 means no blending.
		if( frameNum >= frames.length || frameNum < 0 ){
			SysLog.error( "ERROR: Mesh.renderFrame (" + modelName + ") given a frameNum outside of frames.length: " + frameNum );
			frameNum = 0;
		}

		if( blendFrame >= frames.length ){
			SysLog.error( "ERROR: Mesh.renderFrame (" + modelName + ") given a blendFrame outside of frames.length: " + blendFrame );
			blendFrame = 0;
		}


		meshFrame = frames[frameNum];

		// position, normal and tex coord attributes
		shader.bindAttribBuffer( 0, meshFrame.vertexBufferId, componentType, false );
		shader.bindAttribBuffer( 1, meshFrame.normalBufferId, GLES20.GL_BYTE, true );

		shader.bindAttribBuffer( 4, texCoordBufferId, componentType, false );
		if( colorBufferId > 0 ) shader.bindAttribBuffer( 2, colorBufferId, GLES20.GL_UNSIGNED_BYTE, true );
		if( meshFrame.tangentBufferId > 0 ) shader.bindAttribBuffer( 3, meshFrame.tangentBufferId, GLES20.GL_BYTE, true );

		// blend frame attributes and blend factor
		if( blendFrame != -1 && shader.hasHandle( 6 ) ){
			meshBlend = frames[blendFrame];
			shader.bindAttribBuffer( 6, meshBlend.vertexBufferId, componentType, false );
			shader.bindAttribBuffer( 7, meshBlend.normalBufferId, GLES20.GL_BYTE, true );
			if( meshBlend.tangentBufferId > 0 ) shader.bindAttribBuffer( 8, meshBlend.tangentBufferId, GLES20.GL_BYTE, true );
			shader.setUniform( 31, blendFactor );
		}

		// The index buffer stays bound for drawElements, so bindFrames must come before
		// drawElements, and unbindBuffers after it.
		GL20.gl.glBindBuffer( GLES20.GL_ELEMENT_ARRAY_BUFFER, indexBufferId );
	}


	public void drawElements(){
		// Offset 0 into the bound index buffer. GL reads the indices as unsigned, so a value above
		// 32767, negative in the Java short array, still names the right vertex.
		GL20.gl.glDrawElements( GLES20.GL_TRIANGLES, indexCount, GLES20.GL_UNSIGNED_SHORT, 0 );
	}



	public void unbindBuffers(){
		GL20.gl.glBindBuffer( GLES20.GL_ARRAY_BUFFER, 0 );
		GL20.gl.glBindBuffer( GLES20.GL_ELEMENT_ARRAY_BUFFER, 0 );
	}


	/**
	 * Subclasses may return false to keep 32-bit float positions and tex coords.
	 */
	protected boolean useShortVertices(){ return true; }

}
