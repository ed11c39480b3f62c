/*
 * Moves a snowflake inside a rectangle: each step adds a sway, a fall and a push from the stored
 * force, and sideways moves are checked against the left and right bounds. isOutOfBounds reports
 * when the flake has fallen below the bottom.
 */
package com.syvavo.livewallpaper.graphic.particle.movement;

public class SnowMovement implements ParticleMovement {
	protected float x,y;
	protected int right,top,left,bottom;
	protected int frameCount;
	protected int swayTimer;
	protected int swayDirection = 1;
	protected int fallSpeed;
	protected float forceX,forceY,forceZ;
	
	@Override
	public void setX(float x) {
		this.x = x;
	}
	
	@Override
	public void setY(float y) {
		this.y = y;
	}
	
	@Override
	public float getX() {
		return x;
	}
	
	@Override
	public float getY() {
		return y;
	}


	@Override
	public void step() {
		// frameCount is used only by the every-fourth-frame sway update in drift, and it wraps to
		// 0 once it passes 1000.
		frameCount++;
		drift();
		fall();
		applyForce();
		if(frameCount > 1000) {
			frameCount = 0;
		}
	}
	
	private void applyForce() {
		// forceX pushes the opposite way at a tenth of its size, so forceX 5 moves x by -0.5.
		float moveBy = -1 * forceX / 10;
		if(x + moveBy > left && x + moveBy < right) 
			x += moveBy;
	}

	public void drift() {
		if(frameCount % 4 == 0) { // Update every 4th frame
			updateSway();
		}
		float sway = getSway();
		if(x + sway > left && x + sway < right)
			x += (sway / 2);
		
	}
	
	public void fall() {
		// fallSpeed/2 is integer division, so speeds 2 and 3 drop 1 unit and speed 4 drops 2.
		// About half the steps add a random extra drop below 2.
		y -= fallSpeed / 2;
		if(Math.random() * 2 > 1) {
			y -= Math.random() * 2;
		}
	}
	
	private void updateSway() {
		if(swayTimer <= 0) {
			swayTimer = (int)(Math.random() * 10);
			swayDirection *= -1;
		} 
		swayTimer--;
		
	}
	
	private float getSway() {
		float direction = 0;
		if(swayTimer > 0) {
			direction = swayDirection;
		}
		return direction;
	}
	
	protected void setFallSpeed(int fallSpeed) {
		if(fallSpeed > 2) {
			this.fallSpeed = fallSpeed;
		} else {
			this.fallSpeed = 2;
		}
	}

	@Override
	public boolean isOutOfBounds() {
		return getY() < bottom;
	}

	@Override
	public int getRight() {
		return right;
	}
	
	@Override
	public int getTop() {
		return top;
	}

	@Override
	public void setRight(int areaWidth) {
		this.right = areaWidth;
	}

	@Override
	public void setLeft(int areaWidth) {
		left = areaWidth;
		
	}

	@Override
	public void setTop(int top) {
		this.top = top;
	}

	@Override
	public void setBottom(int bottom) {
		this.bottom = bottom;
	}

	@Override
	public void reset() {
		swayDirection = 1;
		// (int)(random*5) yields 0 to 4, and setFallSpeed lifts anything below 3 to 2, so the
		// speed is 2, 3 or 4.
		setFallSpeed((int)(Math.random() * 5));
	}

	@Override
	public void setForce(float forceX, float forceY, float forceZ) {
		this.forceX = forceX;
		this.forceY = forceY;
		this.forceZ = forceZ;
	}

	@Override
	public void dispose() {
	}

	@Override
	public float getSpeed() {
		return 0;
	}
	
	
}
