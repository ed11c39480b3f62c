/*
 * Renders a stack of BaseObject3D objects, an optional skybox and at most one post-processing
 * filter, with redraws driven by a timer. Each frame clears the buffers, takes the view matrix
 * from the camera, draws the skybox and then every object. When a color picker is set, one picking
 * pass runs, the picker is handed the result and cleared, and the frame is drawn again normally.
 * When a filter is set, the scene goes to an offscreen framebuffer with a depth renderbuffer and
 * is then drawn to the screen on a plane that uses the filter as its material. onSurfaceCreated
 * runs onInitialize only for the first surface, handles later surfaces according to
 * reloadOnSurface, and restarts the timer.
 */
package com.syvavo.livewallpaper.graphic;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.view.MotionEvent;

import java.util.Stack;
import java.util.Timer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import net.rbgrn.opengl.GLWallpaperService;

import rajawali.BaseObject3D;
import rajawali.Camera;
import rajawali.Camera2D;
import rajawali.materials.AMaterial;
import rajawali.materials.SkyboxMaterial;
import rajawali.materials.TextureInfo;
import rajawali.materials.TextureManager;
import rajawali.primitives.Cube;
import rajawali.primitives.Plane;
import rajawali.util.ObjectColorPicker;
import rajawali.util.RajLog;

import unnamed.PostProcessingFilter;
import unnamed.ResourceRegistry;
import unnamed.TextureType;

public class GLRajawaliRenderer implements GLSurfaceView.Renderer {
	private static final String TAG = GLRajawaliRenderer.class.getName();
	/*
	 * Scene default camera distance
	 */
	protected float cameraDistance = -4.0f;
	protected Camera camera;
	protected Camera2D postProcessCamera;
	protected Context context;
	/**
	 * rate is in frames per second, and the timer period is 1000 / rate ms, so 30 gives 33 ms; 0
	 * throws ArithmeticException, and rates above 1000 give a period of 0, which Timer.schedule
	 * rejects.
	 */
	protected int width, height, rate = 30;
	protected float clearAlpha;
	protected float clearRed;
	protected float clearGreen;
	protected float clearBlue;
	/**
	 * objects holds BaseObject3D instances in draw order; postProcessors holds filters, and only
	 * its first entry is used, cast to AMaterial.
	 */
	protected Stack objects, postProcessors;
	/**
	 * True: a recreated surface rebuilds GPU-side state. False: every surface after setup drops
	 * the textures and empties the object list.
	 */
	private boolean reloadOnSurface;
	/**
	 * Becomes true after the first onSurfaceCreated and is never reset, so onInitialize runs once
	 * per renderer.
	 */
	private boolean surfaceInitialized;
	protected Cube skybox;
	protected SharedPreferences preferences;
	protected Timer renderTimer;
	protected GLSurfaceView surfaceView;
	protected GLWallpaperService.GLEngine wallpaperEngine;
	protected ObjectColorPicker.ColorPickerInfo colorPicker;
	protected TextureManager textureManager;
	/**
	 * Set on a reloaded surface so that the next picking frame first makes the extra call on the
	 * picker.
	 */
	protected boolean pickerDirty;
	protected boolean depthEnabled = true;
	protected @Deprecated boolean deprecatedFlag = true;
	/**
	 * Cached size of objects that the draw and reload loops use; addObject and removeObject keep
	 * it in step, so the stack must not be changed any other way.
	 */
	protected int objectCount;
	/**
	 * Static, so one value is seen by every renderer instance in the process.
	 */
	protected static int sharedState = 1;
	protected float[] viewMatrix = new float[16];
	/**
	 * -1 means the offscreen buffers do not exist yet; the first post-processed frame creates
	 * them.
	 */
	protected int framebufferId = -1;
	protected int renderbufferId;
	protected TextureInfo framebufferTexture, spareTexture;
	protected Plane postProcessPlane;

	public GLRajawaliRenderer(Context context) {
		this.context = context;
		objects = new Stack();
		postProcessors = new Stack();
		camera = new Camera();
		camera.f(cameraDistance);
		clearAlpha = 0;
		reloadOnSurface = true;
		textureManager = new TextureManager();
	}

	public void setCamera(Camera camera) {
		this.camera = camera;
	}

	public Camera getCamera() {
		return camera;
	}

	/*
	 * Sets a color picker in to the renderer; it is used for the next frame only.
	 */
	public void setColorPicker(ObjectColorPicker.ColorPickerInfo picker) {
		colorPicker = picker;
	}

	@Override
	public void onDrawFrame(GL10 glUnused) {
		renderFrame();
	}

	private void renderFrame() {
		// A picking frame clears to opaque black instead of the configured clear color and skips
		// post processing.
		if (colorPicker != null) {
			if(pickerDirty) colorPicker.b().b();
			pickerDirty = false;
			colorPicker.b().c();
			GLES20.glClearColor(0, 0, 0, 1);
		} else {
			// With no filter the scene draws straight to the default framebuffer 0.
			if(postProcessors.size() == 0) {
				GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
			} else {
				// Lazy one-time setup; onSurfaceChanged sets the id back to -1 on a size change,
				// so everything is rebuilt at the new size.
				if (framebufferId == -1) {
					//Setup of the frame buffer and all objects relating post process
					int[] temp = new int[1];
					GLES20.glGenFramebuffers(1, temp, 0);
					framebufferId = temp[0];
	
					temp = new int[1];
					GLES20.glGenRenderbuffers(1, temp, 0);
					renderbufferId = temp[0];
					
					framebufferTexture = textureManager.a(null, width, height, TextureType.FRAME_BUFFER);
	
					//Setup the framebuffer texture and add the plane
					postProcessPlane = new Plane(1f, 1f, 1, 1, 1);
					// The filter is read here only, so a filter set later reaches the plane only
					// when this block runs again.
					postProcessPlane.a((AMaterial)postProcessors.get(0));
					postProcessPlane.d(true);
					postProcessPlane.i(-90);
					postProcessCamera = new Camera2D();
					postProcessCamera.a(0, 0);
					postProcessPlane.a(framebufferTexture);
				}
				GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, framebufferId);
				GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, framebufferTexture.a(), 0);
				
				int status = GLES20.glCheckFramebufferStatus(GLES20.GL_FRAMEBUFFER);
				if (status != GLES20.GL_FRAMEBUFFER_COMPLETE){
					RajLog.a("Could not bind post processing frame buffer." + status);
					GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
				}
				
				GLES20.glBindRenderbuffer(GLES20.GL_RENDERBUFFER, renderbufferId);
				// Depth storage is resized to the surface each frame so depth testing works in the
				// offscreen pass.
				GLES20.glRenderbufferStorage(GLES20.GL_RENDERBUFFER, GLES20.GL_DEPTH_COMPONENT16, width, height);
				GLES20.glFramebufferRenderbuffer(GLES20.GL_FRAMEBUFFER, GLES20.GL_DEPTH_ATTACHMENT, GLES20.GL_RENDERBUFFER, renderbufferId);
			}
			GLES20.glClearColor(clearRed, clearGreen, clearBlue, clearAlpha);
		}
		int clearMask = 0;
		// Depth test with LESS and clear depth 1.0; without it only color is cleared, and objects
		// overlap in list order.
		if (depthEnabled) {
			GLES20.glEnable(GLES20.GL_DEPTH_TEST);
			GLES20.glDepthFunc(GLES20.GL_LESS);
			GLES20.glDepthMask(true);
			GLES20.glClearDepthf(1.0f);
			clearMask = GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT;
		} else {
			clearMask = GLES20.GL_COLOR_BUFFER_BIT;
		}
		GLES20.glClear(clearMask);

		//Get the view matrix from the camera
		viewMatrix = camera.a();

		// The skybox is skipped while picking. Depth writes are off while it draws, so it never
		// hides objects drawn after it.
		if (skybox != null && colorPicker == null) {
			GLES20.glDepthMask(false);
			skybox.a(camera, camera.f(), viewMatrix, null);
			GLES20.glDepthMask(true);
		}
		
		// Objects draw in insertion order, up to objectCount.
		for (int i = 0; i < objectCount; ++i) {
			((BaseObject3D) objects.get(i)).a(camera, camera.f(), viewMatrix, colorPicker);
		}

		if (colorPicker != null) {
			colorPicker.b().a(colorPicker);
			colorPicker = null;
			// The recursion is one level deep, because colorPicker is null on the second call.
			renderFrame(); //Pick only one frame and then re-loop
		} else if(postProcessors.size() > 0){
			// Back to the screen, where the offscreen image is drawn once through the 2D camera on
			// the filter plane.
			GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
			GLES20.glBindRenderbuffer(GLES20.GL_RENDERBUFFER, 0);
			GLES20.glClear(clearMask);
			postProcessPlane.a(postProcessCamera, postProcessCamera.f(), postProcessCamera.a(), null);
		}
	}

	public void onOffsetsChanged(float xOffset, float yOffset, float xOffsetStep, float yOffsetStep, int xPixelOffset, int yPixelOffset) {}

	public void onTouchEvent(MotionEvent event) {}

	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
		// Buffers tied to the old size are freed only when the size really changes.
		if (framebufferId != -1 && (width != this.width || height != this.height)) {
			GLES20.glDeleteFramebuffers(1, new int[] { framebufferId }, 0);
			GLES20.glDeleteRenderbuffers(1, new int[] { renderbufferId }, 0);
			framebufferId = -1;
		}
		this.width = width;
		this.height = height;
		camera.a(width, height);
		GLES20.glViewport(0, 0, width, height);
	}

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		GLES20.glFrontFace(GLES20.GL_CCW);
		GLES20.glCullFace(GLES20.GL_BACK);
		if (!surfaceInitialized) {
			onInitialize();
		}
		// Without reload, every new surface discards textures and objects, including the first
		// one, right after onInitialize.
		if (!reloadOnSurface) {
			textureManager.d();
			if(objectCount > 0) {
				objects.clear();
				objectCount = 0;
			}
		} else if (reloadOnSurface && surfaceInitialized) {
			textureManager.c();
			reloadObjects();
			if(skybox != null) skybox.w();
			if(postProcessPlane != null) postProcessPlane.w();
			if (framebufferId != -1) {
				int[] temp = new int[1];
				GLES20.glGenFramebuffers(1, temp, 0);
				framebufferId = temp[0];

				temp = new int[1];
				GLES20.glGenRenderbuffers(1, temp, 0);
				renderbufferId = temp[0];
			}
			pickerDirty = true;
		}
		surfaceInitialized = true;
		// Runs on every surface creation; startRendering cancels any earlier timer, so only one
		// timer runs.
		startRendering();
	}
	
	private void reloadObjects() {
		for(int i = 0; i < objectCount; ++i) {
			BaseObject3D object = (BaseObject3D) objects.get(i);
			object.w();
		}
	}

	/*
	 * Override this for inital scene setup
	 */
	protected void onInitialize() {}

	protected void onResume() {}
	
	/*
	 * Start the timer which in turn is requesting rendering
	 */
	public void startRendering() {
		// The old timer is cancelled first so two timers never request renders at once.
		if(renderTimer != null) {
			renderTimer.cancel();
			renderTimer.purge();
		}
		renderTimer = new Timer();
		renderTimer.schedule(new RequestRenderTask(this), 0, 1000 / rate);
	}

	/*
	 * Stop the timer which makes rendering shutdown
	 */
	protected void stopRendering() {
		if(renderTimer != null) {
			renderTimer.cancel();
			renderTimer.purge();
		}
	}

	public void setRendering(boolean enabled) {
		if (!enabled) {
			stopRendering();
		} else {
			startRendering();
		}
	}

	/**
	 * Also clears the process-wide ResourceRegistry, which affects every user of that registry.
	 */
	public void destroy() {
		stopRendering();
		ResourceRegistry.getInstance().clear();
		if(textureManager != null) textureManager.d();
	}

	public void setPreferences(SharedPreferences prefs) {
		this.preferences = prefs;
	}

	public int getFrameRate() {
		return rate;
	}

	/**
	 * Takes effect only at the next startRendering.
	 */
	public void setFrameRate(int rate) {
		this.rate = rate;
	}

	public GLWallpaperService.GLEngine getWallpaperEngine() {
		return wallpaperEngine;
	}

	public void setWallpaperEngine(GLWallpaperService.GLEngine mWallpaperEngine) {
		this.wallpaperEngine = mWallpaperEngine;
	}

	public GLSurfaceView getSurfaceView() {
		return surfaceView;
	}

	public void setSurfaceView(GLSurfaceView surfaceView) {
		this.surfaceView = surfaceView;
	}
	
	public Context getContext() {
		return context;
	}
	
	public TextureManager getTextureManager() {
		return textureManager;
	}
	
	/**
	 * Duplicates are allowed; an object added twice is drawn twice.
	 */
	public void addObject(BaseObject3D object) {
		objects.add(object);
		objectCount = objects.size();
	}
	
	public void setSkybox(int front, int right, int back, int left, int top, int bottom) {
		skybox = new Cube(700.0f, true);
		// Faces are ordered left, right, top, bottom, front, back, whatever order the parameters
		// come in.
		Bitmap[] skyboxImages = new Bitmap[] {
				BitmapFactory.decodeResource(context.getResources(), left),
				BitmapFactory.decodeResource(context.getResources(), right),
				BitmapFactory.decodeResource(context.getResources(), top),
				BitmapFactory.decodeResource(context.getResources(), bottom),
				BitmapFactory.decodeResource(context.getResources(), front),
				BitmapFactory.decodeResource(context.getResources(), back)};
		TextureInfo skyboxTextureInfo = textureManager.a(skyboxImages);
		SkyboxMaterial skyboxMaterial = new SkyboxMaterial();
		skyboxMaterial.a(skyboxTextureInfo);
		skybox.a(skyboxMaterial);
	}
	
	/**
	 * Removes only the first occurrence of an object added more than once.
	 */
	public boolean removeObject(BaseObject3D object) {
		boolean removed = objects.remove(object);
		objectCount = objects.size();
		return removed;
	}
	
	public int getObjectCount() {
		return objectCount;
	}
	
	protected boolean containsObject(BaseObject3D object) {
		boolean contains = false;
		for(int i = 0; i < objectCount; ++i) {
			if(((BaseObject3D)objects.get(i)).equals(object)) {
				contains = true;
				break;
			}
		}
		return contains;
	}
	
	/**
	 * Replaces the first filter, so calls made only through this method keep at most one.
	 */
	public void setPostProcessor(PostProcessingFilter script) {
		if(postProcessors.size() > 0) postProcessors.remove(0);
		postProcessors.add(script);
	}
	
	/**
	 * Removing the last filter makes the next frame draw directly to the screen; the offscreen
	 * buffers are kept.
	 */
	public void removePostProcessor(PostProcessingFilter script) {
		postProcessors.remove(script);
	}
	
	public int getWidth() {
		return width;
	}
	
	public int getHeight() {
		return height;
	}
	
	public void setClearColor(float red, float green, float blue, float alpha) {
		clearRed = red;
		clearGreen = green;
		clearBlue = blue;
		clearAlpha = alpha;
	}
	
	public void setClearColor(int color) {
		// Each channel becomes 0–1; for example 0x80FF0000 gives red 1.0, green 0, blue 0 and
		// alpha about 0.502.
		final float red = Color.red(color) / 255f;
		final float green = Color.green(color) / 255f;
		final float blue = Color.blue(color) / 255f;
		final float alpha = Color.alpha(color) / 255f;
		setClearColor(red, green, blue, alpha);
	}

	public boolean isSurfaceInitialized() {
		return surfaceInitialized;
	}

	public void setReloadOnSurface(boolean reload) {
		this.reloadOnSurface = reload;
	}

	public boolean isReloadOnSurface() {
		return reloadOnSurface;
	}
	
	public static int getSharedState() {
		return sharedState;
	}

	public static void setSharedState(int state) {
		sharedState = state;
	}
}
