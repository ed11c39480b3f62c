package com.syvavo.livewallpaper.graphic.particle;

import com.syvavo.livewallpaper.graphic.particle.movement.ParticleMovement;
import com.syvavo.livewallpaper.primitives.SpriteAnimatedParticle;

import rajawali.BaseObject3D;

/**
 * A particle that is affected by vector forces.
 */
public class MovingParticle extends SpriteAnimatedParticle {
	private int spriteWidth;
	private int spriteHeight;
	private int areaWidth;
	private int areaHeight;
	private ParticleMovement movement;
	
	public MovingParticle() {
		initialize();
	}
	
	public void setMovement(ParticleMovement movement) {
		this.movement = movement;
	}
	
	@Override
	public BaseObject3D clone(boolean copyMaterial) {
		return createCopy(copyMaterial);
	}

	public MovingParticle createCopy(boolean copyMaterial) {
		MovingParticle copy = new MovingParticle();
		a(copy, copyMaterial);
		return copy;
	}
	
	/**
	 *  Sets the size of the sprites.
	 * @param width The width of the sprite.
	 * @param height The height of the sprite
	 */
	public void setSpriteSize(int width, int height) {
		spriteHeight = height;
		spriteWidth = width;
	}
	
	/**
	 * Sets the size of the area the sprite can move in
	 * @param width The width in pixels of the area.
	 * @param height The height in pixels of the area.
	 */
	public void setAreaSize(int width, int height) {
		areaWidth = width;
		areaHeight = height;
		movement.setLeft(-areaWidth / 2);
		movement.setRight(areaWidth / 2);
		movement.setBottom(-areaHeight / 2);
		movement.setTop(areaHeight / 2);
	}
	
	/**
	 * Spawn the particle and place it at its starting point.
	 */
	public void spawn() {
		// The spawn point goes into movement first, and the values passed to d and e are read back
		// from it.
		movement.reset();
		movement.setY(getSpawnY());
		movement.setX(getSpawnX());
		d(movement.getX());
		e(movement.getY());
	}
	
	/**
	 * Sets the global force x,y,z for this particle.
	 * @param forceX The force to apply on the X-axis.
	 * @param forceY The force to apply on the Y-axis.
	 * @param forceZ The force to apply on the Z-axis.
	 */
	public void setForce(float forceX, float forceY, float forceZ) {
		movement.setForce(forceX, forceY, forceZ);
	}
	
	/**
	 * Updates the particle.
	 */
	public void update() {
		movement.step();
		d(movement.getX());
		e(movement.getY());
	}

	/**
	 * Compares j() with the same bottom edge, -areaHeight / 2, that setAreaSize gives the
	 * movement.
	 */
	public boolean isBelowArea() {
		return j() < -areaHeight / 2;
	}
	
	/**
	 * Top edge less half the sprite: area 800 and sprite 64 give 400 - 32 = 368.
	 */
	private float getSpawnY() {
		return areaHeight/2 - spriteHeight  / 2;
	}
	
	/**
	 * Area 480 and sprite 32 give random values from -224 up to just under 224, truncated toward
	 * zero by the int cast.
	 */
	private float getSpawnX() {
		return (float)(int)(Math.random() * (areaWidth - spriteWidth) - (areaWidth - spriteWidth)/2);
	}

}
