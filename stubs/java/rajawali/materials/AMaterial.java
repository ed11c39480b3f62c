// Stand-in for the 3D renderer's (Rajawali's) material base. It keeps its shader sources, the
// uniform and attribute names they declare, its textures and its blending flag; nothing is
// compiled on a GPU.
package rajawali.materials;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public abstract class AMaterial {
	private static final Pattern DECLARATION = Pattern.compile(
			"\\b(uniform|attribute)\\s+(?:(?:lowp|mediump|highp)\\s+)?\\w+\\s+(\\w+)");

	/** vertex shader source */
	protected String F;
	/** fragment shader source */
	protected String G;
	protected boolean animated;
	protected boolean blended;
	protected final ArrayList<TextureInfo> textures = new ArrayList<TextureInfo>();
	private final ArrayList<String> uniforms = new ArrayList<String>();
	private final ArrayList<String> attributes = new ArrayList<String>();

	public AMaterial(String vertexShader, String fragmentShader, boolean animated) {
		F = vertexShader;
		G = fragmentShader;
		this.animated = animated;
	}

	/** setShaders: keeps the sources and the names they declare. */
	public void a(String vertexShader, String fragmentShader) {
		F = vertexShader;
		G = fragmentShader;
		uniforms.clear();
		attributes.clear();
		Matcher m = DECLARATION.matcher(vertexShader + "\n" + fragmentShader);
		while (m.find()) {
			ArrayList<String> names = m.group(1).equals("uniform") ? uniforms : attributes;
			if (!names.contains(m.group(2))) names.add(m.group(2));
		}
	}

	/** getUniformLocation: the uniform's index, or -1 when no shader declares it. */
	protected int a(String name) {
		return uniforms.indexOf(name);
	}

	/** getAttribLocation: the attribute's index, or -1 when no shader declares it. */
	protected int b(String name) {
		return attributes.indexOf(name);
	}

	/** Called before the material draws, to set its own uniforms: nothing is drawn here. */
	public void a() {
	}

	/** Uses the material's program: there is none to bind here. */
	public void b() {
	}

	/** Reloads the shaders from F and G. */
	public void k() {
		a(F, G);
	}

	/** The material's textures */
	public ArrayList<TextureInfo> o() {
		return textures;
	}

	/** addTexture */
	public void a(TextureInfo texture) {
		textures.add(texture);
	}

	/** Turns blending on or off. */
	public void b(boolean blended) {
		this.blended = blended;
	}
}
