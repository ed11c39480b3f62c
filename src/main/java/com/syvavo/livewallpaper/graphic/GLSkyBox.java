/*
 * Drives the renderer's six-faced sky box from this engine's bitmap set. load loads image set 0
 * when no set exists yet, then calls applyTextures. applyTextures releases whatever the renderer's
 * current sky box cube holds, then passes the resource ids of bitmaps 0 to 5, in list order, to
 * the renderer's setSkybox. refresh repeats applyTextures only while the inherited reload flag is
 * set, clears the flag afterwards, and always returns null. unload runs the same release steps as
 * the first half of applyTextures but installs nothing new.
 */
package com.syvavo.livewallpaper.graphic;

import android.content.Context;
import android.graphics.Bitmap;

import com.syvavo.livewallpaper.interaction.State;
import com.syvavo.livewallpaper.scenario.AbstractBitmap;
import com.syvavo.livewallpaper.scenario.GLGenericRenderer;
import com.syvavo.livewallpaper.scenario.GraphicEngine;

import java.util.ArrayList;

import rajawali.materials.AMaterial;
import rajawali.materials.TextureInfo;
import rajawali.primitives.Cube;

public class GLSkyBox extends GraphicEngine
{
	public GLSkyBox(Context context, String name)
	{
		super(context, name);
	}
	
	@Override
	public void load(Context context, GLGenericRenderer renderer)
	{
		if (getBitmapSet() == null)
		{
			loadBitmapSet(0);
		}
		
		applyTextures(context, renderer);
	}
	
	public State refresh(Context context, GLGenericRenderer renderer)
	{
		if (needsReload())
		{
			applyTextures(context, renderer);
			
			setNeedsReload(false);
		}
		
		return null;
	}
	
	public void onSensorEvent(float accelX, float accelY, float accelZ, long timeMs)
	{
		// sensor input does not move the sky box
	}
	
	@Override
	public void unload(Context context, GLGenericRenderer renderer)
	{
		Cube cube = renderer.getSkybox();
		
		if (cube != null)
		{
			AMaterial material = cube.G();
			
			if (material != null)
			{
				ArrayList<TextureInfo> textures = material.o();
				
				renderer.getTextureManager().a(textures);
				
				for (TextureInfo texture : textures)
				{
					Bitmap[] bitmapArray = texture.i();
					
					for (Bitmap bitmap : bitmapArray)
					{
						if (bitmap != null)
						{
							bitmap.recycle();
						}
					}
				}
				
				
				// The bitmap set is recycled only when both the cube and its material exist;
				// otherwise it stays as it was.
				getBitmapSet().recycle(context);
			}
		}
	}
	
	public void applyTextures(Context context, GLGenericRenderer renderer)
	{
		// release the textures of the current sky box before applying the new ones
		Cube cube = renderer.getSkybox();
		
		if (cube != null)
		{
			AMaterial material = cube.G();
			
			if (material != null)
			{
				ArrayList<TextureInfo> textures = material.o();

				renderer.getTextureManager().a(textures);
				
				for (TextureInfo texture : textures)
				{
					Bitmap[] bitmapArray = texture.i();
					
					for (Bitmap bitmap : bitmapArray)
					{
						if (bitmap != null)
						{
							bitmap.recycle();
						}
					}
				}
				
				
				getBitmapSet().recycle(context);
			}
		}
		
		// The set must hold at least six bitmaps, or the get calls below throw
		// IndexOutOfBoundsException.
		ArrayList<AbstractBitmap> bitmapList = getBitmapSet().getBitmaps();
		
		// Indexes 0 to 5 reach setSkybox in that argument order, so reordering the set's list
		// reorders the faces.
		renderer.setSkybox(bitmapList.get(0).getResourceId(), bitmapList.get(1).getResourceId(), bitmapList.get(2).getResourceId(), bitmapList.get(3).getResourceId(), bitmapList.get(4).getResourceId(), bitmapList.get(5).getResourceId());
	}
}
