/*
 * Extends text rendering with per-character colours multiplied by a tint. With a colour array set,
 * each character takes either the colours in repeating order or a random colour fixed by layout.
 * Without one, the whole text uses the base colour times the tint. The setters for text, colours,
 * scale, spacing, wrap width and maximum height rerun layout, so the random picks follow the
 * current characters.
 */
package valrarix._engine30;

import android.content.Context;

public class MultiColorTextRender extends TextRender {

	protected Vector4 colors[];
	protected int colorIndices[];
	protected boolean cycleColors;
	/**
	 * Multiplied into every colour sent to uniform 42; it starts as opaque white, so it has no
	 * effect until set.
	 */
	protected Vector4 tint;


	
	public MultiColorTextRender(String text, String textureName, float width, float height, float wrap, Context context) {
		super(text, textureName, width, height, wrap, context);

		cycleColors = false;
		colors = null;
		colorIndices = null;
		tint = new Vector4(1,1,1,1);
	}
	
	
	public MultiColorTextRender(String text, String textureName, float wrap, Context context) {
		super(text, textureName, wrap, context);
		colors = null;
		tint = new Vector4(1,1,1,1);
		cycleColors = false;
		colorIndices = null;
	}
	

	@Override
	public void setText(String text) {
		super.setText(text);
		layout();
	}


	public void setColors(Vector4 colors[], boolean cycle) {
		this.colors = colors;
		this.cycleColors = cycle;
		layout();
	}
	
	
	public void setTint(Vector4 tint) { this.tint.set(tint); }
	public void setTint(float r, float g, float b, float a) { this.tint.set(r, g, b, a); }
	

	@Override
	public void setScale(float w, float h, float s) { super.setScale(w, h, s); layout(); }
	@Override
	public void setSpacing(float wSpace, float lSpace) { super.setSpacing(wSpace, lSpace); layout(); }
	@Override
	public void setWrapWidth(float wrapWidth) { super.setWrapWidth(wrapWidth); layout(); }
	@Override
	public void setMaxHeight(float maxHeight) { super.setMaxHeight(maxHeight); layout(); }


	// Without per-character colors the whole text uses the tinted base color.
	@Override
	protected void applyColorUniform(RenderManager renderer, ShaderProgram shader) {
		if (colors == null) {
			shader.setUniform4f(42,
					tint.red * color.red, tint.green * color.green,
					tint.blue * color.blue, tint.alpha * color.alpha);
		}
	}
	
	
	@Override
	protected void onCharacter(RenderManager renderer, ShaderProgram shader, int line, int index) {
		if (colors != null) {
			Vector4 color;
			if (cycleColors) {
				// colorIndices is filled by layout for the current chars, with one entry per
				// character.
				color = colors[colorIndices[index]];
			} else {
				// In order mode the colours repeat every colors.length characters; with three
				// colours, character 7 uses colour 1.
				color = colors[index % colors.length];
			}

			shader.setUniform4f(42,
					color.red * tint.red, color.green * tint.green,
					color.blue * tint.blue, this.tint.alpha * color.alpha);
		}
	}


	// Picks a random color per character when cycling colors.
	protected void layout() {
		
		// Only random mode needs stored picks; in every other case the indices are dropped.
		if (cycleColors && colors != null && chars != null) {
			int count = chars.length;
			int colorCount = colors.length;

			colorIndices = new int[count];

			for (int i = 0; i < count; i++) {
				colorIndices[i] = GlobalRand.randomInt(0, colorCount);
			}
		} else {
			colorIndices = null;
		}
	}
}
