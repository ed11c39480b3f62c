package valrarix._engine30;

import android.content.Context;
import android.content.res.Resources;

import java.io.DataInputStream;
import java.io.InputStream;
import java.util.LinkedList;
import java.util.Locale;

/**
 * Draws text as one mesh per character from a 16x16 font atlas. Every setter that changes size or
 * wrapping reruns layout, so width, height and line breaks stay current.
 */
public class TextRender {
	
	// graphics resources
	protected String meshName = "mesh_character";
	protected String shaderName = "type";
	protected String fontName = "arial_narrow";
	
	private int mode = 0;
	
	private final float[] charWidths = new float[256];
	
	// the following fields are used to determine where to render the text
	private String text = "Text goes here...";
	protected char[] chars = text.toCharArray();
	private float textWidth;
	private float textHeight;
	private float letterSpacing = 0;
	private float lineSpacing = 0;
	protected Vector4 color = new Vector4(1,1,1,1);
	private Vector3 scale = new Vector3(1,1,1);
	
	// the following fields are used during text wrapping
	private float wrapWidth = 0;
	private float maxHeight = 0;
	
	/**
	 * Construct a new TextRender object. The font texture is a 16x16 grid of
	 * characters; the character widths are read from a raw resource of the
	 * same name.
	 * 
	 * @param initial_text the text this TextRender will initially render
	 * @param default_font the filename of the font to use, for example "arial_narrow"
	 * 	with no extension or path
	 * @param width the aspect ratio of the font, for example width:height
	 * @param context to obtain the file asset
	 */
	public TextRender(String initial_text, String default_font, float width, Context context) {
		// fall-back is to assume everything is equal width
		
		if (!loadFontWidths(default_font, width, context)) {
			SysLog.error("ERROR: Failed to read font widths!");
			
			// Without a width file every character advances 16/17 of a cell.
			for (int i=0; i<charWidths.length; ++i) { charWidths[i] = 16.0f/17.0f; }
		}
		
		setText(initial_text);
		fontName = default_font;
	}
	
	/**
	 * Construct a new TextRender object. The font texture is a 16x16 grid of
	 * characters; the character widths are read from a raw resource of the
	 * same name.
	 * 
	 * @param initial_text the text this TextRender will initially render
	 * @param default_font the filename of the font to use, for example "arial_narrow"
	 * 	with no extension or path
	 * @param width the aspect ratio of the font, for example width:height
	 * @param wrap_width the maximum width, in world units, that the text can use
	 * @param max_height the maximum height, in world units, that the text can use
	 * @param context to obtain the file asset
	 */
	public TextRender(String initial_text, String default_font, float width, float wrap_width, float max_height, Context context) {
		// fall-back is to assume everything is equal width
		
		if (!loadFontWidths(default_font, width, context)) {
			SysLog.error("ERROR: Failed to read font widths!");
			
			for (int i=0; i<charWidths.length; ++i) { charWidths[i] = 16.0f/17.0f; }
		}
		
		wrapWidth = wrap_width;
		maxHeight = max_height;
		
		setText(initial_text);
		fontName = default_font;
	}
	
	public void registerResources(RenderManager rm) {
		rm.meshes.load(meshName);
		
		// Both programs are registered whatever shaderName holds, so setShaderName can switch
		// between them.
		rm.shaders.createProgram("type", "typewriter_vs", "typewriter_ps");
		rm.shaders.createProgram("type_a", "typewriter_vs", "typewriter_alpha_ps");
		
		rm.textures.loadTexture(fontName);
	}
	
	public void setShaderName(String name) {
		shaderName = name;
	}

	public void setText(String str) {
		text = str;
		chars = text.toCharArray();
		
		for (int i=0; i<chars.length; ++i) {
			// Atlas and width table cover only codes 0 to 255, so anything higher is drawn as a
			// space.
			if (chars[i] < 0 || chars[i] > 255) { chars[i] = ' '; }
		}
		
		layout();
	}
	
	public String getText() {
		return new String(text);
	}
	
	public void setScale(float x, float y, float z) {
		scale.set(x,y,z);
		
		layout();
	}
	
	public void setSpacing(float letter, float line) {
		letterSpacing = letter;
		lineSpacing = line;
		
		layout();
	}
	
	public void setColor(float r, float g, float b, float a) {
		color.set(r,g,b,a);
	}
	
	public void setColor(Vector4 color) {
		this.color.set(color);
	}
	
	public void setWrapWidth(float width) {
		wrapWidth = width;
		
		layout();
	}
	
	public void setMaxHeight(float height) {
		maxHeight = height;
		
		layout();
	}
	
	/**
	 * Each "index=width" line sets one width as (width + 0.5) / (width argument / 16); with width
	 * 256, "65=7" gives 7.5 / 16 = 0.46875.
	 */
	private boolean loadFontWidths(String filename, float width, Context context) {
		boolean success = true;
		
		Resources res = context.getResources();
		String package_name = context.getPackageName();
		
		int resourceId = res.getIdentifier(filename, "raw", package_name);
		
		// read widths of characters stored as "index=width" lines
		try {
			if (resourceId != 0) {
				
				InputStream stream = res.openRawResource(resourceId);
				byte[] buffer = new byte[stream.available()];
				new DataInputStream(stream).readFully(buffer);
				stream.close();
				String[] lines = new String(buffer).toLowerCase(Locale.ENGLISH).split("\n");
				for (String line : lines) {
					line = line.trim();
					if (line.contains("=")) {
						String[] entry = line.split("=");
						// An index outside 0 to 255 throws, the method returns false and the
						// constructor then overwrites every width with the fallback, including
						// ones already read.
						int c = Integer.parseInt(entry[0]);
						float w = Float.parseFloat(entry[1]) + 0.5f;
						charWidths[c] = w / (1.0f/16.0f * width);
					}
				}

			} else {
				success = false;
			}
		} catch (Exception e) {
			e.printStackTrace();
			success = false;
		}
		
		return success;
	}
	
	public void draw(RenderManager rm, Vector3 pos, boolean center_align) {
		draw(rm,pos.x,pos.y,pos.z,null,center_align);
	}
	
	public void draw(RenderManager rm, float x, float y, float z, boolean center_align) {
		draw(rm,x,y,z,null,center_align);
	}
	
	public void draw(RenderManager rm, float x, float y, float z, Vector4 override, boolean center_align) {
		Mesh mesh = rm.meshes.get(meshName);
		ShaderProgram program = rm.shaders.getProgram(shaderName);
		rm.useProgram(program);
		program.bind(15, 0);
		rm.textures.bindTexture(fontName);
		
		// Without an override the view starts from identity before the translation.
		if (override == null) {
			rm.resetView();
		} else {
			rm.setViewRotation(override.red, override.green, override.blue, override.alpha);
		}
		
		rm.translateView(x, y, z);
		rm.applyUniforms();
		mesh.bindFrames(program, 0, -1, 0);
		
		applyColorUniform(rm, program);
		
		// Every line starts at half the widest line's width, so shorter lines are not centred on
		// their own.
		float start_pos = center_align ? -0.5f * getTextWidth() : 0.0f;
		float pos_x = start_pos;
		float pos_y = 0.0f;
		// For example, scale.z 2 and lineSpacing 0.25 give a line height of 2.5.
		float line_height = scale.z + lineSpacing * scale.z;
		float tracking = letterSpacing * scale.x;
		
		for (int i=0; i<chars.length; ++i) {
			char c = chars[i];
			if (c != '\n' && c != '\r') {
				float w = charWidths[c];
				float xw = w * scale.x;
				program.setVector3(32, pos_x, 0, pos_y);
				program.setVector3(34, xw, 0, scale.z);
				// Picks the centre of the character's atlas cell: 'A' (65) is column 1, row 4,
				// giving 0.09375 and 0.28125.
				program.setVector3(33, (c%16) * 1.0f/16.0f + 1.0f/32.0f, (c/16) * 1.0f/16.0f + 1.0f/32.0f, w);
				
				onCharacter(rm, program, c, i);
				
				// submit
				mesh.drawElements();
				
				pos_x += xw + tracking;
			} else {
				// next line
				pos_x = start_pos;
				pos_y -= line_height;
			}
		}
		
		mesh.unbindBuffers();
	}
	
	protected void applyColorUniform(RenderManager rm, ShaderProgram program) {
		program.setVector4(42, color);
	}
	
	protected void onCharacter(RenderManager rm, ShaderProgram program, int character, int index) { /* opportunity to apply char colors */ }
	
	/**
	 * With a wrap width or height limit this rewrites chars, inserting '\n' at wrap points and
	 * dropping text past the limit; otherwise it only measures.
	 */
	private void layout() {
		chars = text.toCharArray();
		for (int i=0; i<chars.length; ++i) { if (chars[i] < 0 || chars[i] > 255) { chars[i] = ' '; } }
		
		float tracking = letterSpacing * scale.x;
		
		int lines = 1;
		float longestLineWidth = 0, currentLineWidth = 0;
		
		if (wrapWidth > 0 || maxHeight > 0) {
			
			LinkedList<Character> newChars = new LinkedList<Character>();
			for (int i=0; i<chars.length; ++i) { newChars.add(chars[i]); }
			
			for (int i=0; i<newChars.size(); ++i) {
				char c = newChars.get(i);
				
				if (c == '\n' || c == '\r') {
					// if our next line would go over, we'll need to trim the text
					if (maxHeight > 0 && (lines+1)*scale.z + (lines+1)*(lineSpacing * scale.z) > maxHeight) {
						while (newChars.size() > i) { newChars.remove(i); }
						break;
					}
					
					currentLineWidth = 0;
					lines++;
				} else {
					float w = charWidths[c] * scale.x;
					
					if (wrapWidth > 0 && currentLineWidth > 0 && currentLineWidth + w > wrapWidth) {
						
						int splitIndex = -1;
						// look backwards for a space to split the line, stopping at a line break
						for (int j=i-1; j>=0; --j) {
							char c2 = newChars.get(j);
							if (c2 == ' ' || c2 == '\t') {
								splitIndex = j;
								break;
							}
							if (c2 == '\n' || c2 == '\r') {
								break;
							}
						}
						
						if (splitIndex >= 0) {
							newChars.remove(splitIndex);
							// After the space is removed, splitIndex holds the word's first
							// letter; the '\n' goes there and the loop re-measures the word on the
							// new line. With no space the break lands before the current
							// character.
							i = splitIndex; // make sure we don't skip a character
						}
						
						// if our next line would go over, we'll need to trim the text
						if (maxHeight > 0 && (lines+1)*scale.z + (lines+1)*(lineSpacing * scale.z) > maxHeight) {
							while (newChars.size() > i) { newChars.remove(i); }
							break;
						}
						
						// insert the new line char and carry on
						newChars.add(i, '\n');
						currentLineWidth = 0;
						lines++;
						
					} else {
						currentLineWidth += w + tracking;
					}
				}
				
				if (currentLineWidth > longestLineWidth) { longestLineWidth = currentLineWidth; }
			}
			
			chars = new char[newChars.size()];
			for (int i=0; i<chars.length; ++i) {
				chars[i] = newChars.get(i);
			}
			
		} else {
			for (int i=0; i<chars.length; ++i) {
				char c = chars[i];
				
				if (c == '\n' || c == '\r') {
					currentLineWidth = 0;
					lines++;
				} else {
					currentLineWidth += charWidths[c] * scale.x + tracking;
				}
				
				if (currentLineWidth > longestLineWidth) { longestLineWidth = currentLineWidth; }
			}
		}
		
		// subtract tracking from the end of the last for width calculation, but not for height
		longestLineWidth -= tracking;
		
		textWidth = longestLineWidth;
		// Height counts the spacing after every line, the last included.
		textHeight = lines * scale.z + lines * (lineSpacing * scale.z);
	}
	
	public float getTextWidth() {
		return textWidth;
	}
	
	public float getTextHeight() {
		return textHeight;
	}
}
