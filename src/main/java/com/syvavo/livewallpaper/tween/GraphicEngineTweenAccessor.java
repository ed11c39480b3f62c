/*
 * Lets the tween engine animate a GraphicEngine at two levels. Types 1 to 15 act on the
 * BaseObject3D returned by getObject(). Types 16 to 23 act on the engine itself: its position,
 * alpha, speed and hidden flag. getValues supplies start values and setValues receives
 * interpolated ones, so both must keep the same slot order for each type. Speed and the hidden
 * flag are not floats on the engine, so the setter truncates the interpolated value before storing
 * it.
 */
package com.syvavo.livewallpaper.tween;

import com.syvavo.livewallpaper.scenario.GraphicEngine;

import rajawali.BaseObject3D;

import aurelienribon.tweenengine.TweenAccessor;

public class GraphicEngineTweenAccessor implements TweenAccessor
{
	public static final int POSITION_X = 1; 
	public static final int POSITION_Y = 2; 
	public static final int POSITION_Z = 3; 
	public static final int POSITION_XY = 4; 
	public static final int POSITION_XYZ = 5; 
	
	public static final int SCALE_X = 6; 
	public static final int SCALE_Y = 7; 
	public static final int SCALE_Z = 8; 
	public static final int SCALE_XY = 9; 
	public static final int SCALE_XYZ = 10; 
	
	public static final int ROTATION_X = 11; 
	public static final int ROTATION_Y = 12; 
	public static final int ROTATION_Z = 13; 
	public static final int ROTATION_XY = 14; 
	public static final int ROTATION_XYZ = 15; 
	
	/**
	 * These types go through the engine's getPosition() and setPositionX/Y/Z rather than through
	 * the BaseObject3D, so they are tweened separately from the POSITION_* types.
	 */
	public static final int ENGINE_X = 16; 
	public static final int ENGINE_Y = 17; 
	public static final int ENGINE_Z = 18; 
	public static final int ENGINE_XY = 19; 
	public static final int ENGINE_XYZ = 20; 
	
	public static final int ENGINE_ALPHA = 21; 
	public static final int ENGINE_SPEED = 22; 
	/** 1 hides the engine's object, 0 shows it */
	public static final int ENGINE_HIDDEN = 23; 
	
	/**
	 * Entry point the engine calls with an untyped target; the cast throws ClassCastException if
	 * the target is not a GraphicEngine.
	 */
	@Override
	public int getValues(Object target, int tweenType, float[] returnValues)
	{
		return getValues((GraphicEngine)target, tweenType, returnValues);
	}

	@Override
	public void setValues(Object target, int tweenType, float[] newValues)
	{
		setValues((GraphicEngine)target, tweenType, newValues);
	}

	/**
	 * Writes 1 to 3 floats into returnValues starting at index 0 and returns that count, or -1 for
	 * an unknown type when assertions are disabled.
	 */
	public int getValues(GraphicEngine target, int tweenType, float[] returnValues)
	{
		int values = 0;
		
		// Resolved once before the switch. Only types 1 to 15 dereference it, so a null object
		// fails only for those types.
		BaseObject3D obj = target.getObject();
		switch (tweenType)
		{
		case POSITION_X:
			returnValues[0] = obj.i();
			values = 1;
			break;
		case POSITION_Y:
			returnValues[0] = obj.j();
			values = 1;
			break;
		case POSITION_Z:
			returnValues[0] = obj.k();
			values = 1;
			break;
		case POSITION_XY:
			returnValues[0] = obj.i();
			returnValues[1] = obj.j();
			values = 2;
			break;
		case POSITION_XYZ:
			returnValues[0] = obj.i();
			returnValues[1] = obj.j();
			returnValues[2] = obj.k();
			values = 3;
			break;
			
		case SCALE_X:
			returnValues[0] = obj.n();
			values = 1;
			break;
		case SCALE_Y:
			returnValues[0] = obj.o();
			values = 1;
			break;
		case SCALE_Z:
			returnValues[0] = obj.p();
			values = 1;
			break;
		case SCALE_XY:
			returnValues[0] = obj.n();
			returnValues[1] = obj.o();
			values = 2;
			break;
		case SCALE_XYZ:
			returnValues[0] = obj.n();
			returnValues[1] = obj.o();
			returnValues[2] = obj.p();
			values = 3;
			break;
			
		case ROTATION_X:
			returnValues[0] = obj.r();
			values = 1;
			break;
		case ROTATION_Y:
			returnValues[0] = obj.s();
			values = 1;
			break;
		case ROTATION_Z:
			returnValues[0] = obj.t();
			values = 1;
			break;
		case ROTATION_XY:
			returnValues[0] = obj.r();
			returnValues[1] = obj.s();
			values = 2;
			break;
		case ROTATION_XYZ:
			returnValues[0] = obj.r();
			returnValues[1] = obj.s();
			returnValues[2] = obj.t();
			values = 3;
			break;
		
		case ENGINE_X:
			returnValues[0] = target.getPosition().x;
			values = 1;
			break;
		case ENGINE_Y:
			returnValues[0] = target.getPosition().y;
			values = 1;
			break;
		case ENGINE_Z:
			returnValues[0] = target.getPosition().z;
			values = 1;
			break;
		// getPosition() is called again for each component, so every slot reflects the position at
		// the moment it is read.
		case ENGINE_XY:
			returnValues[0] = target.getPosition().x;
			returnValues[1] = target.getPosition().y;
			values = 2;
			break;
		case ENGINE_XYZ:
			returnValues[0] = target.getPosition().x;
			returnValues[1] = target.getPosition().y;
			returnValues[2] = target.getPosition().z;
			values = 3;
			break;
		
		case ENGINE_ALPHA:
			returnValues[0] = target.getAlpha();
			values = 1;
			break;
		case ENGINE_SPEED:
			returnValues[0] = target.getSpeed();
			values = 1;
			break;
		// Stores the flag as 1.0f or 0.0f so it can be interpolated like any other value.
		case ENGINE_HIDDEN:
			returnValues[0] = (target.isHidden() ? 1.0f : 0.0f);
			values = 1;
			break;
		default: assert false; values = -1; break;
		}
		
		return values;
	}

	/**
	 * Reads newValues in the same slot order getValues writes them. Object types reuse the
	 * BaseObject3D fetched once at the start.
	 */
	public void setValues(GraphicEngine target, int tweenType, float[] newValues)
	{
		BaseObject3D obj = target.getObject();
		switch (tweenType)
		{
		case POSITION_X:
			obj.d(newValues[0]);
			break;
		case POSITION_Y:
			obj.e(newValues[0]);
			break;
		case POSITION_Z:
			obj.f(newValues[0]);
			break;
		case POSITION_XY:
			obj.d(newValues[0]);
			obj.e(newValues[1]);
			break;
		case POSITION_XYZ:
			obj.d(newValues[0]);
			obj.e(newValues[1]);
			obj.f(newValues[2]);
			break;
		
		case SCALE_X:
			obj.g(newValues[0]);
			break;
		case SCALE_Y:
			obj.h(newValues[0]);
			break;
		case SCALE_Z:
			obj.i(newValues[0]);
			break;
		case SCALE_XY:
			obj.g(newValues[0]);
			obj.h(newValues[1]);
			break;
		case SCALE_XYZ:
			obj.g(newValues[0]);
			obj.h(newValues[1]);
			obj.i(newValues[2]);
			break;
		
		case ROTATION_X:
			obj.k(newValues[0]);
			break;
		case ROTATION_Y:
			obj.l(newValues[0]);
			break;
		case ROTATION_Z:
			obj.m(newValues[0]);
			break;
		case ROTATION_XY:
			obj.k(newValues[0]);
			obj.l(newValues[1]);
			break;
		case ROTATION_XYZ:
			obj.k(newValues[0]);
			obj.l(newValues[1]);
			obj.m(newValues[2]);
			break;
		
		case ENGINE_X:
			target.setPositionX(newValues[0]);
			break;
		case ENGINE_Y:
			target.setPositionY(newValues[0]);
			break;
		case ENGINE_Z:
			target.setPositionZ(newValues[0]);
			break;
		case ENGINE_XY:
			target.setPositionX(newValues[0]);
			target.setPositionY(newValues[1]);
			break;
		case ENGINE_XYZ:
			target.setPositionX(newValues[0]);
			target.setPositionY(newValues[1]);
			target.setPositionZ(newValues[2]);
			break;
		
		case ENGINE_ALPHA:
			target.setAlpha(newValues[0]);
			break;
		case ENGINE_SPEED:
			// Speed is held as an int, so the interpolated value is truncated first. During a
			// tween from 2 to 3, values such as 2.4 or 2.9 truncate to 2, equal the current speed,
			// and change nothing. Only the final 3.0 differs, so setSpeed runs and the
			// speed-changed flag is raised once instead of on every frame.
			if (target.getSpeed() != (int)newValues[0]) 
			{
				target.setSpeed((int)newValues[0]);
				target.setSpeedChanged(true);
			}		
			break;
		case ENGINE_HIDDEN:
			// Truncation means only values of 1 or more hide. For a tween from 1 to 0, the object
			// is shown as soon as the value drops below 1, for example at 0.99.
			target.setHidden((int)newValues[0] > 0);
			break;
		// With assertions disabled, an unknown type changes nothing.
		default: assert false; break;
		}
	}
}
