/*
 * Caches meshes by name, reading model data from a raw resource or an asset on a miss and
 * uploading it into a new mesh. get and load call each other: get falls back to load for unknown
 * names, and load returns the cached mesh when the name is already present. A read failure is
 * replaced by placeholder triangle data, so a missing model still yields a drawable mesh.
 */
package valrarix._engine30;

import android.content.res.Resources;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Set;

public class MeshManager {

	/**
	 * Maps a name to its uploaded mesh; lastName and lastMesh remember the most recent get.
	 */
	private HashMap meshes;
	private Mesh lastMesh;
	private String lastName;
	
	
	public MeshManager() {
		meshes = new HashMap();
		lastName = null;
		lastMesh = null;
	}
	
	
	public boolean contains(String name) { return meshes.containsKey(name); }
	public boolean isAvailable(String name) { return AppContext.getResourceId(name, "raw") != 0 || contains(name); }
	
	
	public synchronized void unloadAll() {

		SysLog.info("MeshManager unloading all meshes");

		for (String name : (Set<String>) meshes.keySet()) {
			Mesh md = (Mesh) meshes.get(name);
			md.deleteBuffers();
		}

		meshes.clear();
		lastName = null;
		lastMesh = null;
	}


	/**
	 * Frees every mesh while the context that holds their buffers is still current.
	 */
	public void init() {
		unloadAll();
	}


	/**
	 * Forgets every mesh after the context was lost, so that each loads again on first use.
	 */
	public synchronized void reload() {
		// Unlike unloadAll, this deletes no buffers and only drops the references.
		meshes.clear();
		lastName = null;
		lastMesh = null;
	}


	public synchronized Mesh load(String modelName) {

		return load(modelName, false, null);
	}


	public synchronized Mesh load(String modelName, boolean forceTangents) {
		return load(modelName, forceTangents, null);
	}


	public synchronized Mesh load(String modelName, boolean forceTangents, Mesh targetMesh) {
		Mesh mesh;
		if (contains(modelName)) {
			SysLog.info("MeshManager: Already loaded " + modelName);
			mesh = get(modelName);
		} else {
			Mesh$Data data;
			try {
				data = readData(modelName);
	        } catch (Exception e) {
	    		SysLog.error("MeshManager: ERROR opening " + modelName);
	    		// Any exception from reading, including a parse failure, falls back to the
	    		// placeholder triangle.
	    		data = createFallbackData();
	        }
	        
			mesh = load(data, forceTangents, targetMesh);
		}

		return mesh;
	}


	public synchronized Mesh load(Mesh$Data data, boolean forceTangents, Mesh targetMesh) {
		Mesh result;

		if (contains(data.name)) {
			result = get(data.name);
		} else {
			// Single-frame data gets the interleaved mesh type and multi-frame data the base Mesh,
			// unless the caller supplies a target.
			Mesh mesh = (targetMesh != null) ? targetMesh :
				data.frameCount == 1 ? new MeshInterleaved() : new Mesh();

			mesh.uploadData(data, forceTangents);
			meshes.put(data.name, mesh);
			result = mesh;
		}
		
		return result;
	}
	
	
	/**
	 * Builds a single-triangle placeholder mesh, used when a model
	 * cannot be read.
	 */
	private synchronized Mesh$Data createFallbackData() {
		Mesh$Data data = null;
		float vertices[] = new float[] {-1,0,-1,  0,0,1,  1,0,-1};
		byte colors[] = new byte[] {127,0,0,  127,0,0,  127,0,0};
		float uvs[] = new float[] {-1,-1,  0,1,  1,-1};
		// The second triangle repeats the first with reversed winding, so the placeholder shows
		// from either side when back-face culling is on.
		short indices[] = new short[] {0,1,2, 1,0,2};
		
		data = new Mesh$Data(vertices, colors, null, null, null, uvs, null, indices, 1);
		return data;
	}
	

	public Mesh get(String modelName) {
		Mesh mesh;
		// This compares references, so the shortcut applies only when the same String instance is
		// passed again; equal strings from elsewhere go through the map.
		if (modelName == lastName) {
			mesh = lastMesh;
		} else {
			mesh = (Mesh) meshes.get(modelName);
			if (mesh == null) {
				SysLog.info("MeshManager: Couldn't find " + modelName + ", attempting to load...");

				mesh = load(modelName);
			}
			lastName = modelName;
			lastMesh = mesh;
		}
		
		return mesh;
	}
	
	
	public static Mesh$Data readData(String modelName) throws IOException {
		InputStream is;
		// When no raw resource has this name, the asset named with a .model suffix is opened
		// instead.
		try {
			is = AppContext.openRawResource(modelName);
		} catch(Resources.NotFoundException e) {
			is = AppContext.openAsset(modelName + ".model");
		}
    	
    	SysLog.info("MeshManager reading " + modelName);
    	
    	Mesh$Data data;
    	try {
    		data = Mesh.loadModel(modelName, is);
    	} finally {
    		// Errors while closing are ignored.
    		try { is.close(); } catch (IOException e) { }
    	}
    	if (data == null) { throw new IOException("MeshManager: can't parse " + modelName); }
    	
    	return data;
	}
}
