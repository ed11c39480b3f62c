// Stand-in for the 3D renderer's (Rajawali's) scene object. It keeps its transform, name, colour,
// material, textures, flags and children; drawing does no GL work: in a picking frame it hands
// its projected screen bounds to the pick request (rajawali.util.ObjectColorPicker).
package rajawali;

import android.opengl.Matrix;

import java.util.ArrayList;

import rajawali.materials.AMaterial;
import rajawali.materials.TextureInfo;
import rajawali.util.ObjectColorPicker;

public class BaseObject3D extends ATransformable3D {
	protected Geometry3D geometry = new Geometry3D();
	private String name;
	private int color;
	private AMaterial material;
	/** Textures added before a material was set */
	private final ArrayList<TextureInfo> textures = new ArrayList<TextureInfo>();
	private final ArrayList<BaseObject3D> children = new ArrayList<BaseObject3D>();
	private boolean doubleSided;
	private boolean transparent;

	public BaseObject3D() {
	}

	public BaseObject3D(SerializedObject3D serialized) {
		name = serialized.name;
		geometry.setVertices(serialized.vertices.clone());
	}

	/** setName */
	public void c(String name) {
		this.name = name;
	}

	/** getName */
	public String H() {
		return name;
	}

	/** setColor (ARGB) */
	public void a(int color) {
		this.color = color;
	}

	/** setMaterial; textures added while the object had none go on it. */
	public void a(AMaterial material) {
		this.material = material;
		if (material != null) {
			for (TextureInfo texture : textures) material.a(texture);
			textures.clear();
		}
	}

	/** getMaterial */
	public AMaterial G() {
		return material;
	}

	/** addTexture: on the material, or kept until the object has one. */
	public void a(TextureInfo texture) {
		if (material != null) material.a(texture);
		else textures.add(texture);
	}

	/** setDoubleSided */
	public void d(boolean doubleSided) {
		this.doubleSided = doubleSided;
	}

	/** setTransparent */
	public void a_(boolean transparent) {
		this.transparent = transparent;
	}

	/** getGeometry */
	public Geometry3D F() {
		return geometry;
	}

	/** Reloads after the GL context was lost: geometry, material shaders, children. */
	public void w() {
		geometry.b();
		if (material != null) material.k();
		for (BaseObject3D child : children) child.w();
	}

	/** toSerializedObject3D */
	public SerializedObject3D K() {
		return new SerializedObject3D(name, geometry.getVertices().clone());
	}

	public void addChild(BaseObject3D child) {
		children.add(child);
	}

	public boolean removeChild(BaseObject3D child) {
		return children.remove(child);
	}

	public int getNumChildren() {
		return children.size();
	}

	public BaseObject3D getChildAt(int index) {
		return children.get(index);
	}

	public BaseObject3D clone(boolean copyMaterial) {
		BaseObject3D copy = new BaseObject3D();
		a(copy, copyMaterial);
		return copy;
	}

	/** cloneTo: the copy shares this geometry and takes the transform, name, colour and flags. */
	protected void a(BaseObject3D copy, boolean copyMaterial) {
		copy.geometry = geometry;
		copy.b(x, y, z);
		copy.c(rotX, rotY, rotZ);
		copy.d(scaleX, scaleY, scaleZ);
		copy.name = name;
		copy.color = color;
		copy.doubleSided = doubleSided;
		copy.transparent = transparent;
		if (copyMaterial) copy.a(material);
	}

	/** render */
	public void a(Camera camera, float[] projMatrix, float[] viewMatrix, ObjectColorPicker.ColorPickerInfo pickerInfo) {
		float[] parent = new float[16];
		Matrix.setIdentityM(parent, 0);
		render(camera, projMatrix, viewMatrix, parent, pickerInfo);
	}

	private void render(Camera camera, float[] projMatrix, float[] viewMatrix, float[] parentMatrix,
			ObjectColorPicker.ColorPickerInfo pickerInfo) {
		float[] local = new float[16];
		float[] model = new float[16];
		modelMatrix(local);
		Matrix.multiplyMM(model, 0, parentMatrix, 0, local, 0);
		if (pickerInfo != null && geometry.getVertices().length >= 3) {
			float[] modelView = new float[16];
			float[] mvp = new float[16];
			Matrix.multiplyMM(modelView, 0, viewMatrix, 0, model, 0);
			Matrix.multiplyMM(mvp, 0, projMatrix, 0, modelView, 0);
			float[] screen = screenBounds(mvp, camera.width, camera.height);
			if (screen != null) pickerInfo.offer(this, screen[0], screen[1], screen[2], screen[3], screen[4]);
		}
		for (BaseObject3D child : children) {
			child.render(camera, projMatrix, viewMatrix, model, pickerInfo);
		}
	}

	/**
	 * Projects the corners of the vertex bounding box: {left, top, right, bottom, nearest depth} in
	 * pixels from the top-left of a width × height viewport, or null when no corner is in front of
	 * the camera.
	 */
	private float[] screenBounds(float[] mvp, int width, int height) {
		float[] v = geometry.getVertices();
		float[] min = { v[0], v[1], v[2] };
		float[] max = { v[0], v[1], v[2] };
		for (int i = 3; i + 2 < v.length; i += 3) {
			for (int a = 0; a < 3; a++) {
				min[a] = Math.min(min[a], v[i + a]);
				max[a] = Math.max(max[a], v[i + a]);
			}
		}
		float[] bounds = null;
		float[] corner = new float[4];
		float[] clip = new float[4];
		for (int c = 0; c < 8; c++) {
			corner[0] = (c & 1) == 0 ? min[0] : max[0];
			corner[1] = (c & 2) == 0 ? min[1] : max[1];
			corner[2] = (c & 4) == 0 ? min[2] : max[2];
			corner[3] = 1;
			Matrix.multiplyMV(clip, 0, mvp, 0, corner, 0);
			if (clip[3] <= 0) continue;
			float sx = (clip[0] / clip[3] + 1) / 2 * width;
			float sy = (1 - clip[1] / clip[3]) / 2 * height;
			float depth = clip[2] / clip[3];
			if (bounds == null) {
				bounds = new float[] { sx, sy, sx, sy, depth };
			} else {
				bounds[0] = Math.min(bounds[0], sx);
				bounds[1] = Math.min(bounds[1], sy);
				bounds[2] = Math.max(bounds[2], sx);
				bounds[3] = Math.max(bounds[3], sy);
				bounds[4] = Math.min(bounds[4], depth);
			}
		}
		return bounds;
	}
}
