/*
 * Contract for a particle's motion model: the owner sets bounds, force and position, calls reset,
 * then calls step each frame and reads back x and y.
 */
package com.syvavo.livewallpaper.graphic.particle.movement;

public interface ParticleMovement {

	float getX();

	void setX(float x);

	void setForce(float forceX, float forceY, float forceZ);

	void setRight(int right);

	float getY();

	void setY(float y);

	void setLeft(int left);

	void step();

	void setTop(int top);

	boolean isOutOfBounds();

	void setBottom(int bottom);
	
	int getRight();
	
	int getTop();
	
	void reset();
	
	void dispose();
	
	float getSpeed();

}
