package valrarix._engine30;

import android.opengl.GLES20;
import android.opengl.GLES30;

/**
 * Manages the rendering state for Meshes, Textures, and Shader Programs,
 * including the view and camera matrices.
 */
public final class RenderManager
{
	/**
	 * Resource manager for Meshes.
	 */
	public final MeshManager meshes;

	/**
	 * Resource manager for Textures.
	 */
	public final TextureManager textures;

	/**
	 * Resource manager for shader Programs.
	 */
	public final ShaderManager shaders;

	/**
	 * Pointer to the currently used Camera.
	 */
	private Camera camera;

	/**
	 * Pointer to the renderer owning this RenderManager.
	 */
	private final BaseRenderer renderer;

	/**
	 * String describing the Graphics Renderer.
	 */
	private String glRenderer;

	/**
	 * Flag indicating an Adreno GPU is being used.
	 */
	private boolean isAdrenoGpu;

	/**
	 * Set when the view matrix changed and the camera matrix must be rebuilt.
	 */
	private boolean viewDirty;

	/**
	 * Current view matrix.
	 */
	private final Matrix4 viewMatrix;

	/**
	 * Inverse combined camera and view matrix.
	 */
	private boolean cachedInverseDirty;
	private Matrix4 cachedInverse;

	/**
	 * Inverse of the view matrix.
	 */
	private boolean cachedViewDirty;
	private Matrix4 cachedView;

	/**
	 * Combined camera and view matrix.
	 */
	private boolean cachedCombinedDirty;
	private Matrix4 cachedCombined;

	/**
	 * The final projection matrix once all view and camera components are combined.
	 */
	private Matrix4 cameraMatrix;

	/**
	 * The currently active shader program.
	 */
	private ShaderProgram currentProgram;

	/**
	 * Create a RenderManager object for a given renderer.
	 *
	 * @param renderer The Renderer the RenderManager works with.
	 */
	public RenderManager(BaseRenderer renderer)
	{
		meshes = new MeshManager();
		textures = new TextureManager();
		shaders = new ShaderManager();

		camera = null;
		viewMatrix = new Matrix4();
		viewDirty = true;

		cachedView = new Matrix4();
		cachedViewDirty = true;

		cachedCombined = new Matrix4();
		cachedCombinedDirty = true;

		cachedInverse = new Matrix4();
		cachedInverseDirty = true;

		cameraMatrix = new Matrix4();

		currentProgram = null;

		this.renderer = renderer;
	}

	/**
	 * Binds the given shader program for rendering.
	 *
	 * @param program The shader program to be used for rendering.
	 */
	public final void useProgram(ShaderProgram program)
	{
		// No action if the program is not changing
		if (program != currentProgram)
		{
			// Unbind the current program
			if (currentProgram != null)
			{
				// The old program is unbound before the switch. Binds of the same program are
				// skipped, so currentProgram stays accurate only if programs are changed through
				// here.
				currentProgram.unbind();
			}

			// Select the new program to use
			currentProgram = program;

			// Tell GL to activate the selected program
			int id = (currentProgram == null) ? 0 : currentProgram.getId();
			// Program id 0 leaves GL with no program in use.
			GL20.gl.glUseProgram(id);
		}
	}

	/**
	 * Retrieve the currently active shader program.
	 *
	 * @return the currently active shader program.
	 */
	public final ShaderProgram getCurrentProgram()
	{
		return currentProgram;
	}

	/**
	 * Renders a Mesh using the current render state.
	 *
	 * @param mesh The Mesh to be rendered.
	 */
	public final void drawMesh(Mesh mesh)
	{
		// Ensure state information is up to date
		applyUniforms();

		// Render the mesh with the current program
		mesh.render(currentProgram);
	}

	/**
	 * Renders an animated Mesh using the current render state.
	 *
	 * @param mesh     The Mesh to be rendered.
	 * @param animData Animation data to be assigned to the Mesh.
	 */
	public final void drawAnimatedMesh(Mesh mesh, AnimPlayer animData)
	{
		// Apply state information and animation data
		applyUniforms();

		// Apply Mesh uniforms to the current program
		mesh.renderAnimated(currentProgram, animData);
	}

	/**
	 * Renders a single frame of a layered Mesh using the current render state.
	 *
	 * @param mesh  Layered Mesh being drawn.
	 * @param layer Layer of the Mesh to be drawn.
	 */
	public final void drawMeshWithLayer(Mesh mesh, int layer)
	{
		// Ensure matrices are up to date
		applyUniforms();

		// Pass layer data off to the mesh, for additional uniform creation
		mesh.renderFrame(currentProgram, layer);
	}

	/**
	 * Draws a blending Mesh frame.
	 *
	 * @param mesh   Blending Mesh being drawn.
	 * @param layer1 First layer of interpolation.
	 * @param layer2 Second layer of interpolation.
	 * @param factor Interpolation factor, between layer1 (0) and layer2 (1).
	 */
	public final void drawMeshFrame(Mesh mesh, int layer1, int layer2, float factor)
	{
		// Ensure matrices are up to date
		applyUniforms();

		// Select the mesh frame that's visible
		mesh.renderBlended(currentProgram, layer1, layer2, factor);
	}

	/**
	 * Binds a frame buffer if requested, then clears the viewport.
	 *
	 * @param frameBuffer Frame buffer object we'll bind, before clearing. If passed a NULL, the screen is bound.
	 * @param clearFlags  Flags indicating what parts of the array to clear. If passed zero, no clearing is done (but the buffer is still effectively 'bound').
	 * @param allowForcedColorClear If TRUE, the color buffer is forcibly cleared if needed - ex: Adreno graphics hardware.
	 */
	public final void bindAndClear(FrameBuffer frameBuffer, int clearFlags, boolean allowForcedColorClear)
	{
		// Select the buffer to bind, or set back to zero to display on screen
		if (frameBuffer == null)
		{
			// Framebuffer 0 is the window surface. Without a renderer, the viewport keeps whatever
			// size was set last.
			GL20.gl.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
			if (renderer != null)
			{
				GL20.gl.glViewport(0, 0, renderer.getWidth(), renderer.getHeight());
			}
		}
		else
		{
			// Have the FrameBuffer perform the remainder of the steps
			frameBuffer.bind();
			GL20.gl.glViewport(0, 0, frameBuffer.getWidth(), frameBuffer.getHeight());
		}

		// Determine device GPU
		if (glRenderer == null)
		{
			// Read on the first bind, when a GL context is current, and cached after that.
			glRenderer = GL20.gl.glGetString(GLES20.GL_RENDERER);
			isAdrenoGpu = glRenderer.contains("Adreno");
		}

		// Adreno devices also clear the color buffer, when allowed
		if (isAdrenoGpu && allowForcedColorClear)
		{
			// On Adreno, when allowed, the color buffer is cleared even if clearFlags was 0. There
			// a "bind only" call still wipes color.
			clearFlags |= GLES30.GL_COLOR_BUFFER_BIT;
		}

		// Clear only if requested
		if (clearFlags != 0)
		{
			// Enables writing to the depth buffer before clearing
			if ((clearFlags & GLES30.GL_DEPTH_BUFFER_BIT) != 0)
			{
				// glClear leaves depth alone while depth writes are masked off, so writes are
				// turned on first. The mask stays on afterwards.
				GL20.gl.glDepthMask(true);
			}

			// Clear the currently bound render surface
			GL20.gl.glClear(clearFlags);
		}
	}

	/**
	 * Reloads the mesh, texture and shader managers and resets the GL wrapper.
	 */
	public final void reloadResources()
	{
		meshes.reload();
		textures.reload();
		shaders.reload();
		// Runs after the managers have rebuilt their GL objects.
		GL20.gl.reset();
		currentProgram = null;
	}

	/**
	 * Transforms vector by the current camera matrix, storing the result in vectorResult.
	 *
	 * @param vector       Vector being transformed.
	 * @param vectorResult Result of the transformation.
	 * @throws NullPointerException If no camera has been set.
	 */
	public final void transformVector(Vector4 vector, Vector4 vectorResult)
	{
		// Update the combined matrix when facts change
		if (camera.dirty || viewDirty)
		{
			// Build the view/camera matrix
			Matrix4 matProj = camera.getViewProjectionMatrix();
			// Needs a camera (NullPointerException otherwise). cameraMatrix is the camera's
			// view-projection times viewMatrix. Clearing the dirty flags here also covers
			// getCameraMatrix and applyUniforms.
			Matrix4.multiply(cameraMatrix, matProj, viewMatrix);
			cachedCombinedDirty = true;
			cachedInverseDirty = true;

			// Reset dirty flags
			camera.dirty = false;
			viewDirty = false;
		}

		// Transform the vector using our matrix
		cameraMatrix.transform(vector, vectorResult);
	}

	/**
	 * Retrieve the transform matrix based off the current camera and RenderManager state.
	 *
	 * @return - The current combined camera + view matrix.
	 */
	public final Matrix4 getCameraMatrix()
	{
		// Update the combined matrix when facts change
		if (camera.dirty || viewDirty)
		{
			// Build the view/camera matrix
			Matrix4 matProj = camera.getViewProjectionMatrix();
			Matrix4.multiply(cameraMatrix, matProj, viewMatrix);
			cachedCombinedDirty = true;
			cachedInverseDirty = true;

			// Reset dirty flags
			camera.dirty = false;
			viewDirty = false;
		}

		// Return the current matrix
		return cameraMatrix;
	}

	/**
	 * Gives temporary access to the current combined inverse matrix.
	 *
	 * @return - Inverse of the cached combined camera-view matrix.
	 */
	public final Matrix4 getCachedInverse()
	{
		// Update as needed
		if (cachedInverseDirty)
		{
			// Rebuilds cachedCombined first when it is out of date and a camera is set.
			if (cachedCombinedDirty && camera != null)
			{
				Matrix4.multiply(cachedCombined, camera.getViewMatrix(), viewMatrix);
				cachedCombinedDirty = false;
			}
			Matrix4.invert(cachedInverse, cachedCombined);
			cachedInverseDirty = false;
		}

		// Return the cached matrix
		return cachedInverse;
	}

	/**
	 * Gives temporary access to the inverse of the current View matrix.
	 *
	 * @return - The cached inverse View matrix.
	 */
	public final Matrix4 getCachedView()
	{
		// Update as needed
		if (cachedViewDirty)
		{
			Matrix4.invert(cachedView, viewMatrix);
			cachedViewDirty = false;
		}

		// Return the cached matrix
		return cachedView;
	}

	/**
	 * Copies the renderer's current view matrix to a third party.
	 *
	 * @param mat - Destination for the view matrix.
	 */
	public final void copyViewTo(Matrix4 mat)
	{
		// Copies the matrix, so the caller cannot change the internal viewMatrix.
		mat.set(viewMatrix);
	}

	/**
	 * Sets the current view matrix.
	 *
	 * @param matView - View matrix to be used for rendering.
	 */
	public final void setView(Matrix4 matView)
	{
		viewMatrix.set(matView);
		// Every change to the view must set all four flags. Missing one leaves that cache stale.
		viewDirty = true;
		cachedViewDirty = true;
		cachedCombinedDirty = true;
		cachedInverseDirty = true;
	}

	/**
	 * Translates the view matrix.
	 *
	 * @param x X value being translated.
	 * @param y Y value being translated.
	 * @param z Z value being translated.
	 */
	public final void translateView(float x, float y, float z)
	{
		viewMatrix.translate(x, y, z);
		viewDirty = true;
		cachedViewDirty = true;
		cachedCombinedDirty = true;
		cachedInverseDirty = true;
	}

	/**
	 * Scales the view matrix.
	 *
	 * @param x Scale on the X axis.
	 * @param y Scale on the Y axis.
	 * @param z Scale on the Z axis.
	 */
	public final void scaleView(float x, float y, float z)
	{
		viewMatrix.scale(x, y, z);
		viewDirty = true;
		cachedViewDirty = true;
		cachedCombinedDirty = true;
		cachedInverseDirty = true;
	}

	/**
	 * Rotates the view matrix.
	 *
	 * @param x     Rotation on the X axis.
	 * @param y     Rotation on the Y axis.
	 * @param z     Rotation on the Z axis.
	 * @param angle Amount of rotation around the selected axis by the angle.
	 */
	public final void rotateViewAxis(float x, float y, float z, float angle)
	{
		viewMatrix.rotate(angle, x, y, z);
		viewDirty = true;
		cachedViewDirty = true;
		cachedCombinedDirty = true;
		cachedInverseDirty = true;
	}

	/**
	 * Sets the rotation of the view matrix.
	 *
	 * @param x     X component of the rotation.
	 * @param y     Y component of the rotation.
	 * @param z     Z component of the rotation.
	 * @param angle Rotation angle.
	 */
	public final void setViewRotation(float x, float y, float z, float angle)
	{
		viewMatrix.setRotation(angle, x, y, z);
		viewDirty = true;
		cachedViewDirty = true;
		cachedCombinedDirty = true;
		cachedInverseDirty = true;
	}

	/**
	 * Resets the view matrix to an identity matrix.
	 */
	public final void resetView()
	{
		// Only if not identity
		if (!viewMatrix.isIdentity())
		{
			// Reset
			viewMatrix.setIdentity();
			// Skipped when the view is already identity, so the caches are kept.
			viewDirty = true;
			cachedViewDirty = true;
			cachedCombinedDirty = true;
			cachedInverseDirty = true;
		}
	}

	/**
	 * Assigns a new camera object to be used for rendering.
	 *
	 * @param camera Camera to be used.
	 */
	public final void setCamera(Camera camera)
	{
		this.camera = camera;
		// Marks the camera dirty even when the same object is set again. A null camera throws
		// here.
		this.camera.dirty = true;
	}

	/**
	 * Returns the active camera.
	 *
	 * @return The current camera.
	 */
	public final Camera getCamera()
	{
		return camera;
	}

	/**
	 * Pushes state uniform data to the currently bound program.
	 */
	public final void applyUniforms()
	{
		// We MUST have a camera before anything renders
		if (camera == null)
		{
			// Without a camera, no uniforms are sent at all, but the draw methods still render the
			// mesh with whatever values the program already holds.
			SysLog.logError("ERROR: No Camera defined!");
			return;
		}

		// Obtain the current view and projection matrices
		Matrix4 matView = camera.getViewMatrix();
		Matrix4 matProj = camera.getProjectionMatrix();

		// Update the combined matrix when facts change
		if (camera.dirty || viewDirty)
		{
			// Build the view/camera matrix
			Matrix4 matCam = camera.getViewProjectionMatrix();
			// A program must already be bound through useProgram. The hasUniform calls below use
			// currentProgram without a null check.
			Matrix4.multiply(cameraMatrix, matCam, viewMatrix);
			cachedCombinedDirty = true;
			cachedInverseDirty = true;

			// Reset dirty flags
			camera.dirty = false;
			viewDirty = false;
		}

		// Combine the matrices to obtain the view-projection
		if (currentProgram.hasUniform(25))
		{
			// Must update cached matrix?
			if (cachedCombinedDirty)
			{
				// This must come before the uniform 29 step, which inverts cachedCombined.
				// cachedCombined uses the camera's view matrix, not its projection.
				Matrix4.multiply(cachedCombined, matView, viewMatrix);
				cachedCombinedDirty = false;
			}

			// Apply the cached matrix
			currentProgram.setUniform(25, cachedCombined);
		}

		// Get the inverse view matrix
		if (currentProgram.hasUniform(28))
		{
			// Must update cached matrix?
			if (cachedViewDirty)
			{
				Matrix4.invert(cachedView, viewMatrix);
				cachedViewDirty = false;
			}

			// Apply the cached matrix
			currentProgram.setUniform(28, cachedView);
		}

		// Combine the matrices to obtain the inverse view-projection
		if (currentProgram.hasUniform(29))
		{
			// getCachedInverse rebuilds it as needed, from the camera's view matrix (matView)
			currentProgram.setUniform(29, getCachedInverse());
		}

		// Current view matrix
		currentProgram.setUniform(23, viewMatrix);

		// Camera's view matrix (only)
		currentProgram.setUniform(24, matView);

		// Camera's projection matrix
		currentProgram.setUniform(26, matProj);

		// Camera + View matrix combined
		currentProgram.setUniform(27, cameraMatrix);
	}
}
