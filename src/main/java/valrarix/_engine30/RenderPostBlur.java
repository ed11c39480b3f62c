package valrarix._engine30;

import android.opengl.GLES30;

/**
 * Handles post-rendering Gaussian blurring of a rendered frame texture.
 */
public class RenderPostBlur
{
	/**
	 * Ping-pong targets. The horizontal pass writes horizontalBuffer, and the vertical pass reads
	 * it and writes verticalBuffer, which holds the result.
	 */
	private FrameBuffer horizontalBuffer;
	private FrameBuffer verticalBuffer;

	private String shaderName;
	private final Vector4 weights;
	private int kernelSize;

	private int width;
	private int height;
	private boolean sizeDirty;

	private float scaleX;
	private float scaleY;

	/**
	 * Create a renderer for post-processing Gaussian blur.
	 *
	 * @param width  Output width for generated textures.
	 * @param height Output height for generated textures.
	 */
	public RenderPostBlur(int width, int height)
	{
		this.weights = new Vector4();
		this.width = 0;
		this.height = 0;
		this.sizeDirty = true;
		// Width and height start at 0, so any positive size counts as a change. Buffers are only
		// built on the first render.
		setSize(width, height);

		setUniformScale(2);
		setKernelSize(5);
	}

	/**
	 * Changes the scaling of the blurring effect, uniformly across viewport dimensions.
	 *
	 * @param scale Scale to be used for blurring.
	 */
	public void setUniformScale(float scale)
	{
		setScale(scale, scale);
	}

	/**
	 * Changes the scaling of the blurring effect.
	 *
	 * @param scaleX Horizontal scale to be used for blurring.
	 * @param scaleY Vertical scale to be used for blurring.
	 */
	public void setScale(float scaleX, float scaleY)
	{
		this.scaleX = scaleX;
		this.scaleY = scaleY;
	}

	/**
	 * Selects the size of the kernel to be used. Choice of 3, 5, or 7.
	 * Default is 5.
	 *
	 * @param radius A kernel size of 3, 5, or 7.
	 */
	public void setKernelSize(int radius)
	{
		// Any radius is clamped: 3 or less gives 3, 7 or more gives 7, and 4 to 6 give 5. Each
		// size has its own deviation.
		if ((radius <= 3))
		{
			this.kernelSize = 3;
			computeWeights(weights, kernelSize, 1.34);
		}
		else if ((radius >= 7))
		{
			this.kernelSize = 7;
			computeWeights(weights, kernelSize, 1.78);
		}
		else
		{
			this.kernelSize = 5;
			computeWeights(weights, kernelSize, 1.54);
		}

		// Shader's unique program name
		this.shaderName = String.format("post_blur_%d", kernelSize);
	}

	/**
	 * Adjusts the size of the blurred textures.
	 *
	 * @param width  Width of the output texture.
	 * @param height Height of the output texture.
	 */
	public void setSize(int width, int height)
	{
		// Adjust size only if different
		if ((width != this.width) || (height != this.height))
		{
			this.width = width;
			this.height = height;
			this.sizeDirty = true;
		}
	}

	/**
	 * Returns the width of the blurred rendered texture.
	 *
	 * @return Width in pixels of the blurred rendered texture.
	 */
	public int getWidth()
	{
		return width;
	}

	/**
	 * Obtain the height of the blurred rendered texture.
	 *
	 * @return Height in pixels of the blurred rendered texture.
	 */
	public int getHeight()
	{
		return height;
	}

	/**
	 * Binds the final blurred texture.
	 */
	public void bindBlurredTexture()
	{
		// Valid only after render has created the buffers. Before that, verticalBuffer is null.
		verticalBuffer.bindTexture();
	}

	/**
	 * Renders the post-effect into the internal buffers.
	 *
	 * @param renderManager - Manager for queueing up rendering tasks.
	 * @param frameTexture  - Rendered frame buffer texture.
	 */
	public void render(RenderManager renderManager, TextureManager.TextureInfo frameTexture)
	{
		// Recreate the framebuffers?
		if (sizeDirty)
		{
			// Create (or recreate) buffers that will hold the textures for rendering to
			horizontalBuffer = recreateBuffer(horizontalBuffer, width, height);
			// Both buffers share the same size. Zero or negative sizes leave them null.
			verticalBuffer = recreateBuffer(verticalBuffer, width, height);
			sizeDirty = false;
		}

		// Blur program for the selected kernel size
		ShaderProgram program = renderManager.shaders.getProgram(shaderName);

		// Start using the program
		renderManager.useProgram(program);

		// No blending
		GL20.gl.glDisable(GLES30.GL_BLEND);

		// Horizontal blurring step, rendered into the horizontal buffer
		renderManager.bindAndClear(horizontalBuffer, 0, true);

		// Transmit blending weights to the shader
		program.setUniform(42, weights);

		// Set the horizontal sampling step
		program.setUniform(49, 1.0f / width * scaleX, 0);

		// Texture sampler unit
		program.setUniformInt(15, 0);

		// Bind the input frame texture
		GL20.gl.glBindTexture(frameTexture.target, frameTexture.id);

		// Draw the full screen quad into the horizontal buffer
		Mesh screenCoords = renderManager.meshes.get("plane_rendertarget");
		// The program stays bound, so uniforms 42 and 15 carry over into the vertical pass. Step
		// example: width 512 and scaleX 2 give 2/512 = 0.0039, so taps are two pixels apart.
		screenCoords.render(program);

		// Vertical blurring step, rendered into the vertical buffer
		renderManager.bindAndClear(verticalBuffer, 0, true);

		// Set the vertical sampling step
		program.setUniform(49, 0, 1.0f / height * scaleY);

		// Use the horizontally blurred result as input
		horizontalBuffer.bindTexture();

		// Final post-processing step
		screenCoords.render(program);
	}

	/**
	 * Loads up blur shader files. Must be done on the correct OpenGL thread.
	 *
	 * @param renderManager Resource manager.
	 */
	public void loadShaders(RenderManager renderManager)
	{
		// Shaders used for post processing
		renderManager.shaders.createProgram("post_blur_3", "post_blur_3_vs", "post_blur_3_ps");
		// All three kernel sizes are compiled, so setKernelSize can switch by name without
		// reloading.
		renderManager.shaders.createProgram("post_blur_5", "post_blur_5_vs", "post_blur_5_ps");
		renderManager.shaders.createProgram("post_blur_7", "post_blur_7_vs", "post_blur_7_ps");

		// Reset rendering buffers
		recreateBuffers();
	}

	/**
	 * Releases both internal frame buffers; they are created again on the next render.
	 */
	public void recreateBuffers()
	{
		// Size 0 leaves both buffers null. sizeDirty makes the next render rebuild them at the
		// stored size.
		horizontalBuffer = recreateBuffer(horizontalBuffer, 0, 0);
		verticalBuffer = recreateBuffer(verticalBuffer, 0, 0);
		sizeDirty = true;
	}

	/**
	 * Builds a symmetric kernel of 2n-1 taps that sums to 1. Red is the center weight, and green,
	 * blue and alpha are offsets 1, 2 and 3. Taps outside the kernel are 0. For size 3 and
	 * deviation 1.34: w0=0.298, w1=0.225, scale=0.748, so red=0.398, green=0.301, and
	 * 0.398+2*0.301=1.
	 */
	private static void computeWeights(Vector4 result, int kernelSize, double deviation)
	{
		// Compute blur weights / normalization
		double w0 = gaussian(0, deviation);
		double w1 = gaussian(1, deviation);
		double w2 = (kernelSize > 3) ? gaussian(2, deviation) : 0;
		double w3 = (kernelSize > 5) ? gaussian(3, deviation) : 0;
		double scale = w3 + w2 + w1 + w0 + w1 + w2 + w3;

		// Blending weights
		result.red = (float)(w0 / scale);
		result.green = (float)(w1 / scale);
		result.blue = (float)(w2 / scale);
		result.alpha = (float)(w3 / scale);
	}

	private static double gaussian(double value, double deviation)
	{
		final double diffSq = deviation * deviation;
		// Normal density. Its leading constant cancels out when computeWeights normalizes.
		return (1.0 / Math.sqrt(2 * Math.PI * diffSq)) * Math.pow(Math.E, -((value * value) / (2 * diffSq)));
	}

	/**
	 * Creates a new frame buffer to be used as a render texture.
	 *
	 * @param buffer FrameBuffer to be destroyed and recreated.
	 * @param width  Width of the output texture.
	 * @param height Height of the output texture.
	 * @return A pointer to the newly recreated FrameBuffer object.
	 */
	private static FrameBuffer recreateBuffer(FrameBuffer buffer, int width, int height)
	{
		// Free the old buffer?
		if (buffer != null)
		{
			// The old buffer is released before it is replaced, so its GL objects are freed.
			buffer.release();
		}

		// A size of ZERO means leave NULL
		return ((width > 0) && (height > 0)) ? new FrameBuffer(width, height, GLES30.GL_TEXTURE_2D, GLES30.GL_RGBA) : null;
	}
}
