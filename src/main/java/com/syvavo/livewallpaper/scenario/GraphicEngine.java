package com.syvavo.livewallpaper.scenario;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.syvavo.livewallpaper.configuration.ConfigurationCamera;
import com.syvavo.livewallpaper.configuration.ConfigurationTexture;
import com.syvavo.livewallpaper.interaction.State;

import java.util.ArrayList;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import org.json.JSONObject;

import rajawali.BaseObject3D;
import rajawali.materials.AMaterial;
import rajawali.materials.BumpmapMaterial;
import rajawali.materials.CubeMapMaterial;
import rajawali.materials.SimpleMaterial;
import rajawali.materials.SkyboxMaterial;
import rajawali.math.Number3D;

/**
 * The base of every engine: what draws one layer. Its configuration is the layer's JSON, where it
 * reads "position", "rotation" and "scale" ([x, y, z]), "alpha", "speed", "color" ("#rrggbb"),
 * "material" (simple, bumpmap, cubemap or skybox), "transparent", "hidden", "autoRegister" (its
 * object can be picked), "resource" (a raw resource) and "modelLoader" (an AbstractObj class).
 *
 * The layer calls load, then updateFrame each frame, and unload. Each hook hands on to the next
 * by default, so an engine overrides the one it needs: load, setup(Context, renderer),
 * setup(renderer), initialize; updateFrame(Context, renderer, w, h, dt), update(Context,
 * renderer, dt), updateFrame(renderer, dt), update(renderer, dt), animate(renderer, dt),
 * animate(Context, renderer).
 */
public abstract class GraphicEngine {
	private final Context context;
	private final String name;
	private JSONObject config = new JSONObject();
	private ArrayList<ConfigurationTexture> textures = new ArrayList<ConfigurationTexture>();
	private BitmapSet bitmapSet;
	private AMaterial material;
	private Number3D position = new Number3D(0, 0, 0);
	private Number3D rotation = new Number3D(0, 0, 0);
	private Number3D scale = new Number3D(1, 1, 1);
	private float alpha = 1;
	private int speed;
	private boolean speedChanged;
	private boolean enabled = true;
	private boolean active = true;
	private boolean needsReload;
	/** The renderer it was loaded into */
	protected GLGenericRenderer renderer;
	/** Its main object, which setupObject names after the engine */
	protected BaseObject3D object;
	/** Index of the current bitmap of the bitmap set */
	protected int bitmapIndex;
	protected boolean hidden;
	protected boolean loaded;
	protected boolean initialized;
	protected boolean detached;
	protected boolean surfaceReloading;
	protected boolean transparent;

	public GraphicEngine(Context context, String name) {
		this.context = context;
		this.name = name;
	}

	public Context getContext() {
		return context;
	}

	public String getName() {
		return name;
	}

	public JSONObject getConfig() {
		return config;
	}

	public void setConfig(JSONObject config) {
		this.config = config;
		position = ConfigurationCamera.vector(config.optJSONArray("position"), position);
		rotation = ConfigurationCamera.vector(config.optJSONArray("rotation"), rotation);
		scale = ConfigurationCamera.vector(config.optJSONArray("scale"), scale);
		alpha = (float) config.optDouble("alpha", alpha);
		speed = config.optInt("speed", speed);
		transparent = config.optBoolean("transparent", transparent);
		hidden = config.optBoolean("hidden", hidden);
	}

	/** The layer's texture sets, which loadBitmapSet picks from */
	public void setTextures(ArrayList<ConfigurationTexture> textures) {
		this.textures = textures;
	}

	/** The raw resource that "resource" names, 0 when none */
	public int getResourceId() {
		return context.getResources().getIdentifier(config.optString("resource", ""), "raw", context.getPackageName());
	}

	/** A new instance of the "modelLoader" class, null when none is named */
	public AbstractObj getModelLoader() {
		try {
			String loader = config.optString("modelLoader", "");
			return loader.length() == 0 ? null : (AbstractObj) Class.forName(loader).getConstructor().newInstance();
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException("modelLoader of " + name + ": " + e, e);
		}
	}

	// life cycle

	public void load(Context context, GLGenericRenderer renderer) {
		this.renderer = renderer;
		setup(context, renderer);
		loaded = true;
	}

	public void setup(Context context, GLGenericRenderer renderer) {
		setup(renderer);
	}

	public void setup(GLGenericRenderer renderer) {
		initialize(renderer);
	}

	public void initialize(GLGenericRenderer renderer) {
		this.renderer = renderer;
		initialized = true;
	}

	/** Takes its object out of the renderer and frees its textures. */
	public void unload(Context context, GLGenericRenderer renderer) {
		if (object != null) {
			renderer.removeObject(object);
			renderer.unregisterObject(object);
			releaseTextures(context, renderer, object);
		}
		loaded = false;
	}

	/** Asks for its textures to be loaded again. */
	public void reload(GLGenericRenderer renderer) {
		setNeedsReload(true);
	}

	public void refresh() {
		setNeedsReload(true);
	}

	/** A new GL surface was created: draw sets the engine up on it. */
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		draw(gl, config);
	}

	public void draw(GL10 gl, EGLConfig config) {
	}

	public State updateFrame(Context context, GLGenericRenderer renderer, int width, int height, float dt) {
		return update(context, renderer, dt);
	}

	public State update(Context context, GLGenericRenderer renderer, float dt) {
		return updateFrame(renderer, dt);
	}

	public State updateFrame(GLGenericRenderer renderer, float dt) {
		return update(renderer, dt);
	}

	public State update(GLGenericRenderer renderer, float dt) {
		return animate(renderer, dt);
	}

	/** The last per-frame hook; a State returned by any of them is a transition the layer reports. */
	public State animate(GLGenericRenderer renderer, float dt) {
		return animate(context, renderer);
	}

	public State animate(Context context, GLGenericRenderer renderer) {
		return null;
	}

	/** Returns true when the engine used the sensor event. */
	public boolean handleSensor(Context context, String event, float x, float y, float z, long timestamp) {
		return false;
	}

	// control

	/** Starts it, and with reload asks for its textures again. */
	public void start(boolean reload) {
		active = true;
		if (reload) setNeedsReload(true);
	}

	public void stop() {
		active = false;
	}

	/** Stops it for a while, as when the wallpaper is hidden: unlike stop(), a video keeps playing. */
	public void pause() {
		active = false;
	}

	public boolean isActive() {
		return active;
	}

	public boolean isEnabled() {
		return enabled;
	}

	/** A disabled engine's object leaves the renderer; enabled again, it comes back. */
	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
		showObject();
	}

	public boolean isHidden() {
		return hidden;
	}

	public void setHidden(boolean hidden) {
		this.hidden = hidden;
		showObject();
	}

	/** Enabled and not hidden */
	public boolean isVisible() {
		return enabled && !hidden;
	}

	private void showObject() {
		if (renderer == null || object == null || !loaded) return;
		boolean shown = renderer.getChildren().contains(object);
		if (isVisible() && !shown) renderer.addObject(object);
		else if (!isVisible() && shown) renderer.removeObject(object);
	}

	/** Picks the texture set of that name and asks for it to be loaded. */
	public void setTexture(String texture) {
		loadBitmapSetByName(texture);
		setNeedsReload(true);
	}

	public boolean needsReload() {
		return needsReload;
	}

	public void setNeedsReload(boolean needsReload) {
		this.needsReload = needsReload;
	}

	public boolean isInitialized() {
		return initialized;
	}

	public boolean isAutoRegistered() {
		return config.optBoolean("autoRegister", false);
	}

	// scene objects

	public BaseObject3D getObject() {
		return object;
	}

	/** Makes obj its object, named after the engine, and pickable when auto-registered. */
	public void setupObject(GLGenericRenderer renderer, BaseObject3D obj) {
		obj.c(name);
		object = obj;
		if (isAutoRegistered()) renderer.registerObject(obj);
	}

	/** setupObject, then into the renderer when visible. */
	public void addToScene(GLGenericRenderer renderer, BaseObject3D obj) {
		setupObject(renderer, obj);
		if (isVisible()) renderer.addObject(obj);
	}

	/** Gives its object the engine's position, rotation and scale. */
	public void applyTransforms() {
		if (object == null) return;
		object.b(position);
		object.c(rotation);
		object.d(scale);
	}

	// materials and textures

	public AMaterial getMaterial() {
		if (material == null) {
			String kind = config.optString("material", "simple");
			if (kind.equalsIgnoreCase("bumpmap")) material = new BumpmapMaterial();
			else if (kind.equalsIgnoreCase("cubemap")) material = new CubeMapMaterial();
			else if (kind.equalsIgnoreCase("skybox")) material = new SkyboxMaterial();
			else material = new SimpleMaterial();
		}
		return material;
	}

	public int getColor() {
		return Color.parseColor(config.optString("color", "#ffffff"));
	}

	/** Gives obj the material and the current bitmap of the bitmap set as its texture. */
	public void applyMaterial(Context context, BaseObject3D obj, GLGenericRenderer renderer) {
		obj.a(getMaterial());
		if (bitmapSet != null && bitmapIndex < bitmapSet.getCount()) {
			Bitmap bitmap = bitmapSet.getBitmap(bitmapIndex).loadBitmap(context);
			if (bitmap != null) obj.a(renderer.getTextureManager().a(bitmap));
		}
		if (transparent) getMaterial().b(true);
	}

	/** Frees the textures of obj's material. */
	public void releaseTextures(Context context, GLGenericRenderer renderer, BaseObject3D obj) {
		if (obj != null && obj.G() != null) renderer.getTextureManager().a(obj.G().o());
	}

	// bitmap sets

	public BitmapSet getBitmapSet() {
		return bitmapSet;
	}

	/** Loads the layer's texture set of that index; none when there is no such set. */
	public void loadBitmapSet(int index) {
		bitmapSet = index >= 0 && index < textures.size() ? new BitmapSet(context, textures.get(index)) : null;
	}

	/** Loads the layer's texture set of that name; the current one stays when there is none. */
	public void loadBitmapSetByName(String name) {
		for (ConfigurationTexture texture : textures) {
			if (texture.getName().equalsIgnoreCase(name)) bitmapSet = new BitmapSet(context, texture);
		}
	}

	// transforms and tween values

	public Number3D getPosition() {
		return position;
	}

	public Number3D getRotation() {
		return rotation;
	}

	public Number3D getScale() {
		return scale;
	}

	public float getPositionX() {
		return position.x;
	}

	public float getPositionY() {
		return position.y;
	}

	public float getPositionZ() {
		return position.z;
	}

	public void setPositionX(float x) {
		position.x = x;
	}

	public void setPositionY(float y) {
		position.y = y;
	}

	public void setPositionZ(float z) {
		position.z = z;
	}

	public float getRotationX() {
		return rotation.x;
	}

	public float getRotationY() {
		return rotation.y;
	}

	public float getRotationZ() {
		return rotation.z;
	}

	public float getScaleX() {
		return scale.x;
	}

	public float getScaleY() {
		return scale.y;
	}

	public float getScaleZ() {
		return scale.z;
	}

	public float getAlpha() {
		return alpha;
	}

	public void setAlpha(float alpha) {
		this.alpha = alpha;
	}

	public int getSpeed() {
		return speed;
	}

	public void setSpeed(int speed) {
		this.speed = speed;
	}

	public boolean isSpeedChanged() {
		return speedChanged;
	}

	public void setSpeedChanged(boolean speedChanged) {
		this.speedChanged = speedChanged;
	}
}
