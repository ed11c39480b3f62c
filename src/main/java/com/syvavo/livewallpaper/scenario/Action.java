package com.syvavo.livewallpaper.scenario;

import android.content.Context;
import android.graphics.Rect;
import android.util.DisplayMetrics;

/**
 * Used to associate events with areas or rectangles
 * given as percentages of the screen size
 */
public abstract class Action {
	private final static int PERCENT_BASE = 100;
	private Rect bounds;
	/**
	 * Not set by the constructor; stays null until setContext is called.
	 */
	private Context context;
	private int left;
	private int top;
	private int right;
	private int bottom;
	
	public Action(Context context, float left, float top, float right, float bottom) {
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		
		// Inputs are screen percentages: on 1080x1920, left 10 and top 25 give x 108 and y 480.
		// Casts truncate toward zero.
		this.top = (int) (top / PERCENT_BASE * metrics.heightPixels);
		this.left = (int) (left / PERCENT_BASE * metrics.widthPixels);
		this.bottom = (int) (metrics.heightPixels * (bottom / PERCENT_BASE));
		this.right = (int) (right / PERCENT_BASE * metrics.widthPixels);
		
		bounds = new Rect(this.left, this.top, this.right, this.bottom);
	}

	/*
	 * Getters & Setter
	 */
	
	public int getLeft() {
		return left;
	}

	/**
	 * The edge setters do not rebuild bounds, so contains keeps using the rectangle built in the
	 * constructor.
	 */
	public void setLeft(int left) {
		this.left = left;
	}

	public int getTop() {
		return top;
	}

	public void setTop(int top) {
		this.top = top;
	}

	public int getRight() {
		return right;
	}

	public void setRight(int right) {
		this.right = right;
	}

	public int getBottom() {
		return bottom;
	}

	public void setBottom(int bottom) {
		this.bottom = bottom;
	}

	public Rect getBounds() {
		return bounds;
	}

	public void setBounds(Rect bounds) {
		this.bounds = bounds;
	}
	
	public Context getContext() {
		return context;
	}

	public void setContext(Context context) {
		this.context = context;
	}
	
	/**
	 * Check if point falls into the bounds associated with the current action
	 * 
	 * @param x
	 * @param y
	 * @return true if the point (x, y) falls inside the bounds associated 
	 * 		   with the current action
	 */
	public boolean contains(int x, int y) {
		// Left and top edges are inclusive, right and bottom exclusive; an empty rectangle
		// contains no point.
		return bounds.contains(x, y);
	}
	
	/**
	 * Performs the given action
	 * 
	 * @return boolean 
	 */
	public abstract boolean perform(Context c, String action,int x, int y);

}
