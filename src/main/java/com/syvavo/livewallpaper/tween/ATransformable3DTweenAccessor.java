/*
 * Lets the tween engine animate an ATransformable3D by mapping each integer tween type to a fixed
 * group of getter and setter calls on the target. The engine first calls getValues to learn how
 * many floats a type uses and their starting values, then repeatedly calls setValues with
 * interpolated values in the same slot order. Each type covers one, two or three components. For
 * any type, the two switch statements must agree on which call owns which slot, or values land on
 * the wrong component.
 */
package com.syvavo.livewallpaper.tween;

import rajawali.ATransformable3D;

import aurelienribon.tweenengine.TweenAccessor;

public class ATransformable3DTweenAccessor implements TweenAccessor
{
	/**
	 * Tween type ids in blocks of five: three single-component types, then a two-component and a
	 * three-component type. GraphicEngineTweenAccessor uses the same numbers 1 to 15 for its
	 * matching types.
	 */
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
	 * Entry point the engine calls with an untyped target; the cast throws ClassCastException if
	 * the target is not an ATransformable3D.
	 */
	@Override
	public int getValues(Object target, int tweenType, float[] returnValues)
	{
		return getValues((ATransformable3D)target, tweenType, returnValues);
	}

	@Override
	public void setValues(Object target, int tweenType, float[] newValues)
	{
		setValues((ATransformable3D)target, tweenType, newValues);
	}

	/**
	 * Fills returnValues from index 0 and returns how many slots it wrote, from 1 to 3. For
	 * example, ROTATION_XY writes r() into slot 0 and s() into slot 1 and returns 2. The array
	 * must hold at least that many entries.
	 */
	public int getValues(ATransformable3D target, int tweenType, float[] returnValues)
	{
		int values = 0;
		
		switch (tweenType)
		{
		case POSITION_X:
			returnValues[0] = target.i();
			values = 1;
			break;
		case POSITION_Y:
			returnValues[0] = target.j();
			values = 1;
			break;
		case POSITION_Z:
			returnValues[0] = target.k();
			values = 1;
			break;
		case POSITION_XY:
			returnValues[0] = target.i();
			returnValues[1] = target.j();
			values = 2;
			break;
		case POSITION_XYZ:
			returnValues[0] = target.i();
			returnValues[1] = target.j();
			returnValues[2] = target.k();
			values = 3;
			break;
			
		case SCALE_X:
			returnValues[0] = target.n();
			values = 1;
			break;
		case SCALE_Y:
			returnValues[0] = target.o();
			values = 1;
			break;
		case SCALE_Z:
			returnValues[0] = target.p();
			values = 1;
			break;
		case SCALE_XY:
			returnValues[0] = target.n();
			returnValues[1] = target.o();
			values = 2;
			break;
		case SCALE_XYZ:
			returnValues[0] = target.n();
			returnValues[1] = target.o();
			returnValues[2] = target.p();
			values = 3;
			break;
			
		case ROTATION_X:
			returnValues[0] = target.r();
			values = 1;
			break;
		case ROTATION_Y:
			returnValues[0] = target.s();
			values = 1;
			break;
		case ROTATION_Z:
			returnValues[0] = target.t();
			values = 1;
			break;
		case ROTATION_XY:
			returnValues[0] = target.r();
			returnValues[1] = target.s();
			values = 2;
			break;
		case ROTATION_XYZ:
			returnValues[0] = target.r();
			returnValues[1] = target.s();
			returnValues[2] = target.t();
			values = 3;
			break;
		
		// An unknown type fails the assert only when assertions are enabled; otherwise it writes
		// nothing and returns -1.
		default: assert false; values = -1; break;
		}
		
		return values;
	}

	/**
	 * Consumes newValues in exactly the slot order getValues fills them, so a combined type reads
	 * slots 0, 1 and 2 in that order.
	 */
	public void setValues(ATransformable3D target, int tweenType, float[] newValues)
	{
		switch (tweenType)
		{
		case POSITION_X:
			target.d(newValues[0]);
			break;
		case POSITION_Y:
			target.e(newValues[0]);
			break;
		case POSITION_Z:
			target.f(newValues[0]);
			break;
		case POSITION_XY:
			target.d(newValues[0]);
			target.e(newValues[1]);
			break;
		case POSITION_XYZ:
			target.d(newValues[0]);
			target.e(newValues[1]);
			target.f(newValues[2]);
			break;
			
		case SCALE_X:
			target.g(newValues[0]);
			break;
		case SCALE_Y:
			target.h(newValues[0]);
			break;
		case SCALE_Z:
			target.i(newValues[0]);
			break;
		case SCALE_XY:
			target.g(newValues[0]);
			target.h(newValues[1]);
			break;
		case SCALE_XYZ:
			target.g(newValues[0]);
			target.h(newValues[1]);
			target.i(newValues[2]);
			break;
		
		case ROTATION_X:
			target.k(newValues[0]);
			break;
		case ROTATION_Y:
			target.l(newValues[0]);
			break;
		case ROTATION_Z:
			target.m(newValues[0]);
			break;
		case ROTATION_XY:
			target.k(newValues[0]);
			target.l(newValues[1]);
			break;
		case ROTATION_XYZ:
			target.k(newValues[0]);
			target.l(newValues[1]);
			target.m(newValues[2]);
			break;
		
		// With assertions disabled, an unknown type leaves the target unchanged.
		default: assert false; break;
		}
	}
}
