package valrarix._engine30;

import android.opengl.GLES30;

/**
 * Class responsible for generating post-processing god rays.
 */
public class RenderPostRays
{
	// Shader programs
	private ShaderProgram radialProgram;
	private ShaderProgram passProgram;
	private ShaderProgram tintProgram;
	/**
	 * Shared by all three programs. Null until loadShaders runs.
	 */
	private Mesh quadMesh;

	// Size of the output buffers
	private int width;
	private int height;
	private boolean sizeDirty;

	// Storage for x/y position to start radiating light from
	private float centerX;
	private float centerY;

	// Frame buffers and related scratch variables
	private FrameBuffer primaryBuffer;
	private FrameBuffer secondaryBuffer;
	private final Vector4 scratchVector;

	/**
	 * Create a Renderer for post-processing bloom rays, with a specific size.
	 *
	 * @param width  Width of the output buffers.
	 * @param height Height of the output buffers.
	 */
	public RenderPostRays(int width, int height)
	{
		// Default state
		this.scratchVector = new Vector4();
		this.width = 0;
		this.height = 0;
		this.centerX = 0.5f;
		this.centerY = 0.5f;
		this.sizeDirty = true;
		// Size starts at 0, so any positive size marks the buffers dirty.
		setSize(width, height);
	}

	/**
	 * Create a rays renderer. Size needs to be set on it before rendering.
	 */
	public RenderPostRays()
	{
		// Leaves the size at 0. render throws until setSize gives a positive size.
		this(0, 0);
	}

	/**
	 * Must be called prior to rendering to load shader programs.
	 *
	 * @param renderManager Resource manager.
	 */
	public void loadShaders(RenderManager renderManager)
	{
		// Re-render Quad - shared across shaders
		quadMesh = renderManager.meshes.get("plane_rendertarget");

		// Shaders and associated params.
		radialProgram = renderManager.shaders.createProgram("post_rays_radial_rgba", "post_rays_radial_vs", "post_rays_rgba_ps");

		// Simple copying of a pixel
		passProgram = renderManager.shaders.createProgram("post_pass", "post_pass_vs", "simple_ps");

		// Tinting copied pixels
		tintProgram = renderManager.shaders.createProgram("post_tint", "post_pass_vs", "tint_ps");
	}

	/**
	 * Sets the size of the rendered texture. Only triggers a buffer recreation if setting something different.
	 *
	 * @param width  Size of the output texture.
	 * @param height Size of the output texture.
	 */
	public void setSize(int width, int height)
	{
		// Different than current?
		if ((width != this.width) || (height != this.height))
		{
			this.width = width;
			this.height = height;
			this.sizeDirty = true;
		}
	}

	/**
	 * Sets the center of the effect from the location of light in world space.
	 *
	 * @param camera Camera view in use.
	 * @param world  Location of light in world space.
	 */
	public void setCenterFromWorld(Camera camera, Vector3 world)
	{
		// Setup proxy variable used in transformation
		scratchVector.set(world, 1.0f);

		// Project location into screen coordinates
		camera.getViewProjectionMatrix().transform(scratchVector, scratchVector);
		// Perspective divide into the -1..1 range, then mapped to 0..1: an x of 0.2 becomes
		// 0.2*0.5+0.5 = 0.6.
		scratchVector.divide(scratchVector.alpha);

		// Pass along post transformed screen position
		setCenter(scratchVector.red * 0.5f + 0.5f, scratchVector.green * 0.5f + 0.5f);
	}

	/**
	 * Sets the center of the effect in screen space.
	 *
	 * @param screenX Horizontal location in screen space of the light.
	 * @param screenY Vertical location in screen space of the light.
	 */
	public void setCenter(float screenX, float screenY)
	{
		// Takes 0..1 coordinates across the buffer. The default (0.5, 0.5) is the middle.
		this.centerX = screenX;
		this.centerY = screenY;
	}

	/**
	 * Informs the class that upcoming frames will be different from previous.
	 * This in turn triggers new buffers and shaders on the next render.
	 */
	public void invalidate()
	{
		// The next render releases and rebuilds the buffers and reloads the programs, even at the
		// same size.
		sizeDirty = true;
	}

	/**
	 * Renders the post-effect into the internal buffers.
	 *
	 * @param renderManager - Manager for queueing up rendering tasks.
	 * @param frameTexture  - Rendered frame buffer texture.
	 * @throws RuntimeException When invalid dimensions are set with {@link #setSize(int, int)}.
	 */
	public void render(RenderManager renderManager, TextureManager.TextureInfo frameTexture)
	{
		// Rebuild FrameBuffers as needed
		if (sizeDirty)
		{
			// Runs before the size check. If the check throws, the buffers are null and sizeDirty
			// stays true, so the next render tries again.
			releaseBuffers();

			// Generate a framebuffer for storing textures the size of the current view
			if ((width <= 0) || (height <= 0))
			{
				String msgFmt = "RenderPostRays: Invalid size (%d x %d)";
				String msg = String.format(msgFmt, width, height);
				throw new RuntimeException(msg);
			}

			// Primary buffer generated
			primaryBuffer = new FrameBuffer(width, height, GLES30.GL_TEXTURE_2D, GLES30.GL_RGBA);

			// Secondary buffer generated
			secondaryBuffer = new FrameBuffer(width, height, GLES30.GL_TEXTURE_2D, GLES30.GL_RGBA);

			// Reload shader objects
			loadShaders(renderManager);
			// Programs are fetched again so they match the buffers just rebuilt.
			sizeDirty = false;
		}

		// Selects the radial program
		renderManager.useProgram(radialProgram);

		// Bind the primary buffer for rendering, with clearing
		renderManager.bindAndClear(primaryBuffer, GLES30.GL_COLOR_BUFFER_BIT, true);

		// No blending in several of the remaining passes
		GL20.gl.glDisable(GLES30.GL_BLEND);

		// Transmit center and scale factors
		radialProgram.setUniform(42, centerX, centerY, 0.0f, 32.0f);

		// Manually bind the input texture
		GL20.gl.glBindTexture(frameTexture.target, frameTexture.id);

		// The first render call is rendered into the Primary Buffer
		quadMesh.render(renderManager.getCurrentProgram());

		// Additive blending
		GL20.gl.glEnable(GLES30.GL_BLEND);
		// ONE, ONE adds the second draw onto the first. The first draw had blending off, so it
		// replaced the cleared buffer's contents.
		GL20.gl.glBlendFunc(GLES30.GL_ONE, GLES30.GL_ONE);

		// Secondary Scale render pass, rendered again to the Primary Buffer, but with additive blending enabled
		radialProgram.setUniform(42, centerX, centerY, 8.0f, 32.0f);

		// This draw call is rendered using the Radial shader into the Primary Buffer
		quadMesh.render(renderManager.getCurrentProgram());

		// Secondary buffer time
		renderManager.bindAndClear(secondaryBuffer, GLES30.GL_COLOR_BUFFER_BIT, true);

		// No blending in several of the remaining passes
		GL20.gl.glDisable(GLES30.GL_BLEND);

		// Smaller radius for the secondary buffer; applying the shader to the Primary Buffer's effects
		radialProgram.setUniform(42, centerX, centerY, 0.0f, 16.0f);
		// Reads the primary result into the secondary buffer. When blending is re-enabled below,
		// it uses the ONE, ONE function set earlier.
		primaryBuffer.bindTexture();

		// Radial Scale 2 pass
		quadMesh.render(renderManager.getCurrentProgram());

		// Additive blending
		GL20.gl.glEnable(GLES30.GL_BLEND);

		// Secondary Scale pass, rendered again to the Secondary Buffer, but with additive blending enabled
		radialProgram.setUniform(42, centerX, centerY, 8.0f, 16.0f);

		// This draw call is rendered using the Radial shader into the Secondary Buffer
		quadMesh.render(renderManager.getCurrentProgram());
	}

	/**
	 * Performs final post processing using the last rendered pass. Must be
	 * called after {@link #render(RenderManager, TextureManager.TextureInfo)}.
	 *
	 * @param renderManager - Manager for queueing up rendering tasks.
	 * @param fade          - Additional final fade factor, where 0 = no alpha, and 1 = full alpha
	 */
	public void renderWithFade(RenderManager renderManager, float fade)
	{
		// No effect at all?
		if (fade <= 0.0f)
		{
			// Needs a prior render, since secondaryBuffer is read below. A fade of 0 or less draws
			// nothing.
			return;
		}

		// If we're fading out, the program changes
		if (fade < 1.0f)
		{
			// Tinted blending
			renderManager.useProgram(tintProgram);
			// Only a fade strictly between 0 and 1 uses the tint program, with fade in all four
			// components. A fade of 1 or more uses the pass program.
			tintProgram.setUniform(42, fade, fade, fade, fade);
		}
		else
		{
			// Final compositing pass
			renderManager.useProgram(passProgram);
		}

		// Rays Renderer
		secondaryBuffer.bindTexture();

		// Depth tests aren't performed
		GL20.gl.glDisable(GLES30.GL_DEPTH_TEST);

		// Since we're outputting additive render textures to simulate light, blending makes sense here
		GL20.gl.glEnable(GLES30.GL_BLEND);
		// Depth test stays off and additive blending stays on after this returns. drawMesh is used
		// so the camera uniforms are applied.
		GL20.gl.glBlendFunc(GLES30.GL_ONE, GLES30.GL_ONE);

		// Radial Scale render pass, rendered to the scene, with additive blending applied
		renderManager.drawMesh(quadMesh);
	}

	/**
	 * Releases allocated frame buffers.
	 */
	public void releaseBuffers()
	{
		if (primaryBuffer != null)
		{
			primaryBuffer.release();
			primaryBuffer = null;
		}
		if (secondaryBuffer != null)
		{
			secondaryBuffer.release();
			secondaryBuffer = null;
		}

		// Marks the buffers for rebuild, so the next render recreates them.
		sizeDirty = true;
	}
}
