/*
 * Converts a rectangle given as percentages of a scene into coordinates centred on the origin,
 * with x increasing right and y increasing up. setSize must come first; until then every getter
 * returns 0. The Scene constructor leaves all percentages at 0.
 */
package com.syvavo.livewallpaper.graphic;

import com.syvavo.livewallpaper.scenario.Scene;

public class GLSceneDimension
{
	private float width;
	private float height;

	private float leftPercent;
	private float topPercent;
	private float rightPercent;
	private float bottomPercent;

	public GLSceneDimension(Scene scene)
	{

	}

	public GLSceneDimension(float left, float top, float right, float bottom)
	{
		leftPercent = left;
		topPercent = top;
		rightPercent = right;
		bottomPercent = bottom;
	}

	public void setSize(float width, float height)
	{
		this.width = width;
		this.height = height;
	}

	public float getLeft()
	{
		// Width 200 and left 25 give 50 - 100 = -50.
		return ((leftPercent / 100.f) * width - width / 2.f);
	}

	public float getRight()
	{
		return ((rightPercent / 100.f) * width - width / 2.f);
	}

	public float getTop()
	{
		// Percent is measured down from the top edge: height 100 and top 10 give 100 - 10 - 50 =
		// 40.
		return height - ((height * topPercent) / 100.f) - (height / 2.f);
	}

	public float getBottom()
	{
		return height - ((height * bottomPercent) / 100.f) - (height / 2.f);
	}

	public float getWidth()
	{
		// abs keeps the size positive even if the edges are given in reverse order.
		return Math.abs(getRight() - getLeft());
	}

	public float getHeight()
	{
		return Math.abs(getTop() - getBottom());
	}

	public float getCenterX()
	{
		return getLeft() + (getWidth() / 2.f);
	}

	public float getCenterY()
	{
		return getBottom() + (getHeight() / 2.f);
	}
}
