/*
 * Splits a mesh's vertices into named buckets by colour and uploads each bucket's positions as its
 * own point buffer, drawn with GL_POINTS. Buckets must be registered with addBucket before
 * uploadData, which scans only the registered centres. draw looks a bucket up by name and does
 * nothing if that bucket found no vertices. deleteBuffers frees every bucket buffer and empties
 * the bucket map.
 */
package valrarix._engine30;

import android.opengl.GLES20;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.util.HashMap;
import java.util.Set;

import unnamed.LightBucket;

/**
 * A mesh split into named point buckets. Each bucket holds the vertices
 * whose color lies within 16 of the bucket's center color, and is drawn
 * as points.
 */
public class MeshLights extends Mesh {

    /**
     * Maps a bucket name to its uploaded point buffer; only buckets with at least one match get an
     * entry.
     */
    private HashMap buckets;
    /**
     * Maps a bucket name to its {r, g, b} centre colour.
     */
    private HashMap bucketCenters;


    public MeshLights() {
        super();
		buckets = new HashMap();
		bucketCenters = new HashMap();
    }


    public void addBucket(String name, int r, int g, int b) {
        // A repeated name keeps the first centre it was given.
        if (bucketCenters.containsKey(name)) { return; }

        short values[] = { (short) r, (short) g, (short) b };
        bucketCenters.put(name, values);
    }
    

    @Override
    public synchronized void uploadData(Mesh$Data data, boolean forceTangents) {

        for (String name : (Set<String>) bucketCenters.keySet()) {

            short centers[] = (short[]) bucketCenters.get(name);
            // This first pass passes a null output and only counts matches, so the array can be
            // sized exactly before the second pass fills it.
            int count = filterVertices(null, data.vertices, data.colors, data.getVertexCount(), centers);

            if (count > 0) {
                float useVerts[] = new float[count * 3];
                filterVertices(useVerts, data.vertices, data.colors, data.getVertexCount(), centers);
                // Four bytes per float.
                int bytes = useVerts.length << 2;

                ByteBuffer gvb = ByteBuffer.allocateDirect(bytes);
                gvb.order(ByteOrder.nativeOrder());
                FloatBuffer verts = gvb.asFloatBuffer();
                verts.position(0);
                verts.put(useVerts);
                verts.position(0);

                ByteBuffer bib = ByteBuffer.allocateDirect(4);
                bib.order(ByteOrder.nativeOrder());
                IntBuffer buffer = bib.asIntBuffer();
                GL20.gl.glGenBuffers(1, buffer);
                int bufferId = buffer.get(0);
                GL20.gl.glBindBuffer(GLES20.GL_ARRAY_BUFFER, bufferId);
                GL20.gl.glBufferData(GLES20.GL_ARRAY_BUFFER, bytes, verts, GLES20.GL_STATIC_DRAW);
                GL20.gl.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);

                LightBucket b = new LightBucket(this, (byte) 0);
                b.bufferId = bufferId;
                // Three floats per point, so this equals count.
                b.pointCount = useVerts.length / 3;
                buckets.put(name, b);
            }

            SysLog.info("MeshLights bucket " + name + " found " + count + " matches");
        }
    }


    @Override
    public synchronized void deleteBuffers() {
        super.deleteBuffers();
        IntBuffer buffer = Utility.newIntBuffer(1);
        for (Object b : buckets.values()) {
            buffer.put(0, ((LightBucket) b).bufferId);
            GL20.gl.glDeleteBuffers(1, buffer);
        }
        buckets.clear();
    }


    private int filterVertices(float output[], float vertices[], byte colors[], int vertexCount, short targetColor[]) {
        short vc[] = new short[3];
        int count = 0;

        for (int i = 0; i < vertexCount; i++) {
            boolean match = true;
            int vi3 = i * 3;
            // Positions use three floats per vertex but colours four bytes per vertex, hence the
            // two different indices.
            int vi2 = i << 2;

            // Masking with 0xFF reads each signed byte as a value from 0 to 255.
            vc[0] = (short) (colors[vi2] & 0xFF);
            vc[1] = (short) (colors[vi2+1] & 0xFF);
            vc[2] = (short) (colors[vi2+2] & 0xFF);

            for (int c = 0; c < 3; c++) { 
                // Each channel must differ from the centre by less than 16: with a centre of 200,
                // values 185 to 215 match, while 184 and 216 do not.
                if (targetColor[c] + 16 > vc[c] && targetColor[c] - 16 < vc[c]) {
                    match = true;
                } else {
                    match = false;
                    break;
                }
            }
            
            if (match) {
                if (output != null) {
                    output[count * 3] = vertices[vi3];
                    output[count * 3 + 1] = vertices[vi3 + 1];
                    output[count * 3 + 2] = vertices[vi3 + 2];
                }
                count++;
            }
        }

        return count;
    }


    public void draw(String bucketName, ShaderProgram shader) {

        LightBucket b = (LightBucket) buckets.get(bucketName);
        if (b != null) {
            shader.setAttribBuffer(0, b.bufferId);
            GL20.gl.glDrawArrays(GLES20.GL_POINTS, 0, b.pointCount);
            GL20.gl.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
        }
    }
}
