package valrarix._engine30;

import static org.junit.Assert.*;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.RecordingGl;

@RunWith(RobolectricTestRunner.class)
public class TextRenderTest {
	RecordingGl gl;
	RenderManager rm;

	@Before
	public void setUp() {
		AppContext.init(RuntimeEnvironment.getApplication());
		GL20.gl = gl = new RecordingGl();
		rm = new RendererThreadTest.CountingRenderer().renderManager;
		rm.setCamera(new Camera());
	}

	@Test
	public void textIsLaidOutAndDrawnACharacterAtATime() {
		// arial_narrow: 'H', 't', 'h', 'e', 'r' are 7 wide, 'i' 3 and ' ' 4, in 16ths of a cell
		TextRender text = new TextRender("Hi there", "arial_narrow", 256f, 2.5f, 0f, AppContext.getContext());
		assertEquals(2f, text.getTextHeight(), 1e-5f);
		assertTrue(text.getTextWidth() >= 5 * 7.5f / 16f && text.getTextWidth() <= 2.5f);
		text.registerResources(rm);
		text.draw(rm, 0, 0, 0, true);
		assertEquals(7, gl.count("drawElements 6"));

		MultiColorTextRender colored = new MultiColorTextRender("abc", "arial_narrow", 256f, AppContext.getContext());
		colored.setColors(new Vector4[] {new Vector4(1, 0, 0, 1), new Vector4(0, 1, 0, 1)}, false);
		gl.calls.clear();
		colored.draw(rm, 0, 0, 0, false);
		assertEquals("[uniform4f 1.0 0.0 0.0 1.0, uniform4f 0.0 1.0 0.0 1.0, uniform4f 1.0 0.0 0.0 1.0]",
				gl.calls.stream().filter(c -> c.startsWith("uniform4f")).toList().toString());
	}

	@Test(timeout = 10000)
	public void wrappingIsRedoneFromTheTextAndEndsWhenACharacterIsWiderThanTheWrap() {
		TextRender text = new TextRender("Hi there", "arial_narrow", 256f, 2.5f, 0f, AppContext.getContext());
		text.setWrapWidth(0f);
		assertEquals(1f, text.getTextHeight(), 1e-5f);
		text.setWrapWidth(0.1f);
		text.setText("HH");
		assertEquals(2f, text.getTextHeight(), 1e-5f);
	}

	@Test
	public void postEffectsRunTheirPassesOnFrameBuffers() {
		TextureManager.TextureInfo frame = new TextureManager.TextureInfo(7, 3553, 256, 256, 256, 256, false);
		RenderPostBlur blur = new RenderPostBlur(128, 64);
		blur.loadShaders(rm);
		blur.render(rm, frame);
		assertEquals(2, gl.count("drawElements 6"));
		assertTrue(gl.calls.contains("bindTexture 7"));
		int fromBlur = gl.calls.size();

		RenderPostRays rays = new RenderPostRays(128, 64);
		rays.loadShaders(rm);
		rays.setCenter(0.25f, 0.75f);
		rays.render(rm, frame);
		assertTrue(gl.count("drawElements 6") > 2);
		assertTrue(gl.calls.subList(fromBlur, gl.calls.size()).contains("uniform4f 0.25 0.75 0.0 32.0"));
	}
}
