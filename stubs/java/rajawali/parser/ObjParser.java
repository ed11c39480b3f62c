// Stand-in for the 3D renderer's (Rajawali's) Wavefront OBJ parser. It reads the object name
// ("o") and vertex positions ("v") of a raw resource into a BaseObject3D; faces, normals and
// materials are not needed by the stand-in renderer.
package rajawali.parser;

import android.content.res.Resources;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Arrays;

import rajawali.BaseObject3D;
import rajawali.SerializedObject3D;
import rajawali.materials.TextureManager;
import rajawali.util.RajLog;

public class ObjParser {
	private final Resources resources;
	private final int resourceId;
	private BaseObject3D object;

	public ObjParser(Resources resources, TextureManager textureManager, int resourceId) {
		this.resources = resources;
		this.resourceId = resourceId;
	}

	/** parse */
	public ObjParser a() {
		String name = null;
		float[] vertices = new float[48];
		int count = 0;
		try (BufferedReader reader = new BufferedReader(
				new InputStreamReader(resources.openRawResource(resourceId), "UTF-8"))) {
			String line;
			while ((line = reader.readLine()) != null) {
				String[] parts = line.trim().split("\\s+");
				if (parts[0].equals("o") && parts.length > 1) {
					name = parts[1];
				} else if (parts[0].equals("v") && parts.length > 3) {
					if (count + 3 > vertices.length) vertices = Arrays.copyOf(vertices, vertices.length * 2);
					for (int i = 1; i <= 3; i++) vertices[count++] = Float.parseFloat(parts[i]);
				}
			}
		} catch (IOException e) {
			RajLog.a("Could not read OBJ resource " + resourceId + ": " + e);
		}
		object = new BaseObject3D(new SerializedObject3D(name, Arrays.copyOf(vertices, count)));
		return this;
	}

	/** getParsedObject */
	public BaseObject3D b() {
		return object;
	}
}
