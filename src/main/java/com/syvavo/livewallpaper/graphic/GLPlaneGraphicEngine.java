package com.syvavo.livewallpaper.graphic;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.Log;

import com.syvavo.livewallpaper.interaction.State;
import com.syvavo.livewallpaper.primitives.SimplePlane;
import com.syvavo.livewallpaper.scenario.AbstractBitmap;
import com.syvavo.livewallpaper.scenario.GLGenericRenderer;
import com.syvavo.livewallpaper.scenario.GraphicEngine;
import com.syvavo.livewallpaper.scenario.SceneDimensions;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

import rajawali.BaseObject3D;
import rajawali.materials.TextureInfo;
import rajawali.math.Number3D;

import unnamed.TextureFilter;
import unnamed.TextureType;
import unnamed.WrapMode;

/**
 * A textured plane. Besides the engine's keys, its layer config gives "width" and "height" in
 * pixels, "layout" (1: the texture repeats down the plane, where a layout supports it), "margin"
 * (of SceneDimensions), "defaultDimensions" (size at the depth where a scene unit is one pixel,
 * rather than at the plane's z), "wrapType" (clamp or repeat), "sharedTextures" (its textures are
 * not released when it loads another) and "updateInterval" (seconds between periodicUpdate calls,
 * 300 by default). Its "position" is x and y in pixels from the screen's top left, and z.
 *
 * The plane shows bitmap bitmapIndex of the engine's bitmap set: setFrame picks another and
 * setFrameChanged(true) binds it on the next frame, as needsReload does. The engine's alpha is the
 * plane's colour alpha.
 *
 * Texture hooks, each handing on to the next unless overridden: reloadTexture, bindTexture(Context,
 * renderer), bindTexture(Context, object, renderer), applyMaterial. Layout hooks: layoutPlane, then
 * layoutIcon.
 */
public class GLPlaneGraphicEngine extends GraphicEngine {
	private static final String TAG = GLPlaneGraphicEngine.class.getName();
	private static final Timer updateTimer = new Timer("plane updates", true);
	/** The plane that the layout made */
	protected SimplePlane plane;
	/** The plane as the scene object that textures and materials go on */
	protected BaseObject3D planeObject;
	protected ArrayList<TextureInfo> textures = new ArrayList<TextureInfo>();
	protected boolean sharedTextures;
	/** Blending on the plane's material */
	protected boolean materialOptionEnabled;
	protected boolean forceReload;
	protected boolean defaultDimensions;
	protected WrapMode wrapType = WrapMode.CLAMP;
	/** Where the picture at getImagePath() comes from: an ImageLoader source */
	protected int imageSource = ImageLoader.SOURCE_DRAWABLE;
	private String imagePath;
	private boolean frameChanged;
	private Number3D basePosition = new Number3D(0, 0, 0);
	private TimerTask updates;

	public GLPlaneGraphicEngine(Context context, String name) {
		super(context, name);
	}

	/** Lays the plane out, binds its texture and adds it to the scene. */
	@Override
	public void initialize(GLGenericRenderer renderer) {
		super.initialize(renderer);
		JSONObject config = getConfig();
		if (getBitmapSet() == null) loadBitmapSet(0);
		wrapType = config.optString("wrapType", "clamp").equalsIgnoreCase("repeat") ? WrapMode.REPEAT : WrapMode.CLAMP;
		sharedTextures = config.optBoolean("sharedTextures", false);
		defaultDimensions = config.optBoolean("defaultDimensions", false);
		materialOptionEnabled = transparent;
		if (planeObject != null) renderer.removeObject(planeObject);
		layoutPlane((float) config.optDouble("width", 100), (float) config.optDouble("height", 100),
				config.optInt("layout", 0), (float) config.optDouble("margin", 1));
		planeObject = plane;
		plane.c(getRotation());
		plane.d(getScale());
		basePosition = new Number3D(plane.i(), plane.j(), plane.k());
		reloadTexture(getContext(), renderer);
		addToScene(renderer, planeObject);
	}

	/** Makes the plane for a width and a height in pixels. */
	protected void layoutPlane(float width, float height, int layout, float margin) {
		layoutIcon(width, height, layout, margin);
	}

	/** Makes a width × height plane centred at the plane's position. */
	protected void layoutIcon(float width, float height, int layout, float margin) {
		SceneDimensions dimensions = defaultDimensions ? new SceneDimensions(getContext())
				: new SceneDimensions(getContext(), SceneDimensions.DEFAULT_FOV, getZ(), margin);
		plane = new SimplePlane(dimensions.toSceneWidth(width), dimensions.toSceneHeight(height), 1, 1, 1);
		plane.setTransparent(isTransparent());
		plane.b(dimensions.toSceneX(getX()), dimensions.toSceneY(getY()), getZ());
	}

	@Override
	public void load(Context context, GLGenericRenderer renderer) {
		super.load(context, renderer);
		startUpdates();
	}

	@Override
	public void unload(Context context, GLGenericRenderer renderer) {
		stopUpdates();
		super.unload(context, renderer);
		textures.clear();
	}

	/** Binds a changed frame and gives the plane the engine's alpha, then the frame hooks run. */
	@Override
	public State updateFrame(Context context, GLGenericRenderer renderer, int width, int height, float dt) {
		if (planeObject != null) {
			if (frameChanged) {
				frameChanged = false;
				reloadTexture(context, renderer);
			}
			int alpha = Math.round(255 * Math.max(0, Math.min(1, getAlpha())));
			planeObject.a(Color.argb(alpha, 255, 255, 255));
		}
		return super.updateFrame(context, renderer, width, height, dt);
	}

	/** Binds the texture again when it needs reloading. */
	@Override
	public State update(GLGenericRenderer renderer, float dt) {
		if (needsReload()) {
			reloadTexture(getContext(), renderer);
			setNeedsReload(false);
		}
		return super.update(renderer, dt);
	}

	// textures

	public void reloadTexture(Context context, GLGenericRenderer renderer) {
		bindTexture(context, renderer);
	}

	/** Binds the picture at path (of imageSource) as the texture. */
	public void reloadTexture(String path, GLGenericRenderer renderer) {
		imagePath = path;
		try {
			bindTexture(getContext(), renderer);
		} finally {
			imagePath = null;
		}
	}

	public void bindTexture(Context context, GLGenericRenderer renderer) {
		if (getCurrentBitmap() != null) imageSource = ImageLoader.sourceOf(getCurrentBitmap());
		bindTexture(context, planeObject, renderer);
	}

	public void bindTexture(Context context, BaseObject3D object, GLGenericRenderer renderer) {
		applyMaterial(context, object, renderer);
	}

	/** Releases its textures unless shared, and gives the object the current bitmap as its texture. */
	@Override
	public void applyMaterial(Context context, BaseObject3D object, GLGenericRenderer renderer) {
		if (!sharedTextures) {
			for (TextureInfo texture : textures) renderer.getTextureManager().c(texture);
		}
		textures.clear();
		Bitmap bitmap = getCurrentBitmap() == null ? null : getCurrentBitmap().loadBitmap(context);
		if (bitmap != null) {
			textures.add(renderer.getTextureManager().a(bitmap, TextureType.DIFFUSE, false, true, wrapType, TextureFilter.LINEAR));
		}
		if (object.G() == null) object.a(getMaterial());
		object.G().k();
		object.G().o().clear();
		for (TextureInfo texture : textures) object.G().a(texture);
		if (materialOptionEnabled) object.G().b(true);
	}

	/** Bitmap bitmapIndex of the bitmap set, null when there is none */
	protected AbstractBitmap getCurrentBitmap() {
		if (getBitmapSet() == null || bitmapIndex < 0 || bitmapIndex >= getBitmapSet().getCount()) return null;
		return getBitmapSet().getBitmap(bitmapIndex);
	}

	/** A loader of the plane's pictures, null when it has none */
	public ImageLoader getImageLoader() {
		return getCurrentBitmap() == null ? null : new ImageLoader(getContext());
	}

	/** The path of the picture being bound, else of the current bitmap */
	public String getImagePath() {
		if (imagePath != null) return imagePath;
		return getCurrentBitmap() == null ? null : getCurrentBitmap().getPath();
	}

	public boolean isTransparent() {
		return transparent;
	}

	/** Picks the bitmap of the set that the plane shows; setFrameChanged(true) binds it. */
	public void setFrame(int frame) {
		bitmapIndex = frame;
	}

	public void setFrameChanged(boolean frameChanged) {
		this.frameChanged = frameChanged;
	}

	// periodic updates

	/** Calls periodicUpdate now and every updateInterval seconds, on a thread of its own. */
	public synchronized void startUpdates() {
		if (updates != null) return;
		updates = new TimerTask() {
			@Override
			public void run() {
				try {
					periodicUpdate();
				} catch (RuntimeException e) {
					Log.e(TAG, "Update of " + getName() + " failed", e);
				}
			}
		};
		long period = Math.round(1000 * getConfig().optDouble("updateInterval", 300));
		updateTimer.schedule(updates, 0, Math.max(1, period));
	}

	public synchronized void stopUpdates() {
		if (updates != null) updates.cancel();
		updates = null;
	}

	/** What the plane refreshes from outside, such as a feed: nothing here. */
	public void periodicUpdate() {
	}

	// control and placement

	/** An active engine runs; an inactive one stops. */
	public void setActive(boolean active) {
		if (active) start(false);
		else stop();
	}

	/** The configured x, in pixels from the screen's left */
	public float getX() {
		return getPositionX();
	}

	/** The configured y, in pixels from the screen's top */
	public float getY() {
		return getPositionY();
	}

	public float getZ() {
		return getPositionZ();
	}

	/** The plane's width in scene units */
	public float getWidth() {
		return plane == null ? 0 : plane.getWidth();
	}

	public float getHeight() {
		return plane == null ? 0 : plane.getHeight();
	}

	public void setScale(float scaleX, float scaleY, float scaleZ) {
		if (planeObject != null) planeObject.d(scaleX, scaleY, scaleZ);
	}

	/** Puts the plane back where its layout put it. */
	public void resetPosition() {
		if (planeObject != null) planeObject.b(basePosition);
	}

	/** Gives the plane the stored scale. */
	public void resetScale() {
		if (planeObject != null) planeObject.d(getScaleX(), getScaleY(), getScaleZ());
	}

	/** Stores the scale that getScaleX and resetScale give. */
	public void storeScaleX(float scaleX) {
		getScale().x = scaleX;
	}

	public void storeScaleY(float scaleY) {
		getScale().y = scaleY;
	}
}
