/*
 * Animates falling sprite particles by drawing them from a fixed pool and recycling each one after
 * it passes the bottom of the scene area. initialize builds one configured particle plus
 * initialCount copies, adds them all to the scene, and stacks them in particlePool. animate pops
 * one particle into activeParticles every 20 frames. It then steps each active particle using the
 * current speed and the wind value from handleSensor, and pushes fallen particles back into the
 * pool after spawning them again. onSurfaceCreated rebuilds one shared texture material for every
 * particle in both collections, and unload removes all of them from the renderer.
 */
package com.syvavo.livewallpaper.graphic;

import android.content.Context;
import android.graphics.Bitmap;

import com.syvavo.livewallpaper.graphic.particle.MovingParticle;
import com.syvavo.livewallpaper.graphic.particle.movement.SnowMovement;
import com.syvavo.livewallpaper.interaction.State;
import com.syvavo.livewallpaper.materials.SpriteAnimationMaterial;
import com.syvavo.livewallpaper.scenario.AbstractBitmap;
import com.syvavo.livewallpaper.scenario.GLGenericRenderer;
import com.syvavo.livewallpaper.scenario.GraphicEngine;
import com.syvavo.livewallpaper.scenario.SceneDimensions;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Stack;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import rajawali.materials.TextureInfo;

public class GLFallingParticlesGraphicEngine extends GraphicEngine {

	private int fallSpeed;
	private int sceneWidth;
	private int sceneHeight;
	private int particleCount;
	/**
	 * Particles waiting to fall. Because this is a stack, the particle that animate returned most
	 * recently is the next one released.
	 */
	private Stack particlePool;
	/**
	 * Particles stepped on each frame. animate moves particles between this list and the pool, and
	 * holds each collection's lock while changing it.
	 */
	private ArrayList activeParticles;
	private TextureInfo textureInfo;
	/**
	 * Latest x reading from handleSensor. It is applied as the x component of every active
	 * particle's force.
	 */
	private float windSpeed;
	private MovingParticle currentParticle;

	// the number of particles cloned into the pool
	private int initialCount = 100;
	
	// the maximum quantity of active particles
	private int maxActive = 100;
	
	/**
	 * Counts animate calls from 0 up to 1000 and paces the releases from the pool.
	 */
	private int frameCounter = 0;
	

	public GLFallingParticlesGraphicEngine(Context context, String tag) {
		super(context, tag);
		particlePool = new Stack();
		activeParticles = new ArrayList();
	}

	@Override
	public void initialize(GLGenericRenderer renderer) {
		super.initialize(renderer);
		if (getBitmapSet() == null)
			loadBitmapSet(0);

		final SceneDimensions sd = new SceneDimensions(getContext());

		sceneWidth = (int) sd.getSceneHeight();
		sceneHeight = (int) sd.getSceneWidth();
		// Grid cell count, numRows times numCols. For example, 4 by 2 gives 8, so the random
		// default animOffset falls in 0 to 7.
		particleCount = getConfig().optInt("numRows", 1) * getConfig().optInt("numCols", 1);
		
		MovingParticle mCurrentParticle = new MovingParticle();
		// assign the particle movement behavior
		configureParticle(mCurrentParticle);
		
		mCurrentParticle.setAreaSize(sceneWidth, sceneHeight);
		mCurrentParticle.setNumRows(getConfig().optInt("numRows", 1));
		mCurrentParticle.setNumColumns(getConfig().optInt("numCols", 1));
		mCurrentParticle.a_(getConfig().optBoolean("transparent", true));
		mCurrentParticle.setAnimOffset(getConfig().optInt("animOffset",
				(int) (Math.random() * particleCount)));
		// The default point size uses integer division by 100, so a sceneWidth of 720 gives 7.
		mCurrentParticle.setPointSize((float) getConfig().optInt("pointSize", sceneWidth / 100));
		mCurrentParticle.setSpriteSize(sceneWidth / 100, sceneWidth / 100);
		mCurrentParticle.spawn();
		mCurrentParticle.f(getPositionZ());
		addToScene(renderer, mCurrentParticle);
		
		// The template particle joins the pool itself, so the pool starts with initialCount + 1 =
		// 101 particles.
		particlePool.add(mCurrentParticle);

		for (int i = 0; i < initialCount; i++) {
			// Each copy is configured again, so it gets its own SnowMovement instance and its own
			// random default animOffset.
			MovingParticle particle = mCurrentParticle.createCopy(true);
			// assign the particle movement behavior
			configureParticle(particle);
			particle.setAreaSize(sceneWidth, sceneHeight);
			particle.setNumRows(getConfig().optInt("numRows", 1));
			particle.setNumColumns(getConfig().optInt("numCols", 1));
			particle.a_(getConfig().optBoolean("transparent", true));
			particle.setAnimOffset(getConfig().optInt("animOffset",
					(int) (Math.random() * particleCount)));
			particle.setPointSize((float) getConfig().optInt("pointSize", sceneWidth / 100));
			particle.setSpriteSize(sceneWidth / 100, sceneWidth / 100);
			particle.spawn();
			particle.f(getPositionZ());
			addToScene(renderer, particle);
			particlePool.add(particle);
		}
	}
	
	/** Takes every particle out of the scene; load makes a new set. */
	@Override
	public void unload(Context context, GLGenericRenderer renderer) {
		super.unload(context, renderer);
		for (final Iterator i = particlePool.iterator(); i.hasNext();)
			renderer.removeObject((MovingParticle) i.next());
		for (final Iterator i = activeParticles.iterator(); i.hasNext();)
			renderer.removeObject((MovingParticle) i.next());
		particlePool.clear();
		activeParticles.clear();
	}

	/**
	 * Called for the template and for every copy, giving each particle a separate SnowMovement.
	 * Overriding it changes the movement of all particles.
	 */
	public void configureParticle(MovingParticle mCurrentParticle) {
		mCurrentParticle.setMovement(new SnowMovement());
	}

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		if (isInitialized()) {
			final SceneDimensions sd = new SceneDimensions(getContext());

			sceneWidth = (int) sd.getSceneHeight();
			sceneHeight = (int) sd.getSceneWidth();

			// A new GL surface needs the texture uploaded again. The bitmap is therefore reloaded,
			// and one new material is shared by every particle in both collections.
			final AbstractBitmap abstractBitmap = getBitmapSet().getBitmap(bitmapIndex);
			final Bitmap bitmap = abstractBitmap.loadBitmap(getContext());
			final SpriteAnimationMaterial material = new SpriteAnimationMaterial();

			textureInfo = renderer.getTextureManager()
					.a(bitmap);

			material.a(textureInfo);

			for (final Iterator i = particlePool.iterator(); i.hasNext();) {
				final MovingParticle particle = (MovingParticle) i.next();
				particle.a(material);
				particle.F().b();
				particle.w();
				refresh();
				// A particle is put back into the scene only when the engine is not hidden and the
				// renderer does not already hold it, so the same particle is not added twice.
				if (!hidden && !renderer.getChildren().contains(particle))
					addToScene(renderer, particle);
			}
			for (final Iterator i = activeParticles.iterator(); i.hasNext();) {
				final MovingParticle particle = (MovingParticle) i.next();
				particle.a(material);
				particle.F().b();
				particle.w();
				refresh();
				if (!hidden && !renderer.getChildren().contains(particle))
					addToScene(renderer, particle);
			}
		}
	}

	@Override
	public State animate(GLGenericRenderer renderer, float offset) {
		// Speed is read again on each call, so a changed value applies from this frame on.
		fallSpeed = getSpeed();

		// release a new particle from the pool every 20 frames
		if (activeParticles.size() <= maxActive && !particlePool.isEmpty() && frameCounter % 20 == 0) {
			// The size check uses <= maxActive, so one more particle can still be released when
			// 100 are active. With 101 pooled particles, all of them can be falling at once.
			synchronized (particlePool) {
				currentParticle = (MovingParticle) particlePool.pop();
			}
			synchronized (activeParticles) {
				activeParticles.add(currentParticle);
			}
		}

		// Each active particle is stepped, given the wind as its x force, and given the speed as
		// its frame and as a time scale. For example, a speed of 50 gives a time of 0.5.
		synchronized (activeParticles) {
			for (final Iterator i = activeParticles.iterator(); i.hasNext();) {
				final MovingParticle particle = (MovingParticle) i.next();

				particle.update();
				particle.setForce(windSpeed, 0, 0);
				particle.setCurrentFrame(fallSpeed);
				particle.setTime(fallSpeed * 0.01f);
				// Removal goes through the iterator, so the list is not changed behind the loop.
				// The particle returns to the pool after spawn().
				if (particle.isBelowArea()) {
					synchronized (particlePool) {
						// The particle is spawned again before it rejoins the pool, the same call
						// each particle got in initialize.
						particle.spawn();
						particlePool.add(particle);
					}
					i.remove();
				}
			}
		}

		frameCounter++;
		// After the call at 1000 releases a particle, the counter passes 1000 and wraps to 0. The
		// next call therefore releases again one frame later instead of 20 frames later.
		if (frameCounter > 1000) {
			frameCounter = 0;
		}

		return null;
	}

	@Override
	public boolean handleSensor(Context context, String event, float x, float y,
			float z, long timestamp) {
		// Only the x reading is kept. The y and z readings and the timestamp are ignored.
		windSpeed = x;
		return true;
	}
}
