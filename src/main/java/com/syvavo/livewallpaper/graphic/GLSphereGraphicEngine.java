/*
 * Shows a textured sphere at the engine's configured position. load builds a Sphere(15, 18, 18)
 * and passes the configured X, Y and Z to it. It then textures the sphere through applyMaterial
 * with the image set's second bitmap, runs the inherited setupObject, and adds the sphere to the
 * renderer only when the engine is visible. unload removes the sphere, recycles the bitmaps of its
 * material's textures, empties that texture list and recycles the bitmap set. update rebuilds the
 * sphere while the reload flag is set. getObject and addToRenderer both use the same sphere field,
 * which is null until load runs.
 */
package com.syvavo.livewallpaper.graphic;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.syvavo.livewallpaper.interaction.State;
import com.syvavo.livewallpaper.scenario.AbstractBitmap;
import com.syvavo.livewallpaper.scenario.GLGenericRenderer;
import com.syvavo.livewallpaper.scenario.GraphicEngine;
import com.syvavo.livewallpaper.scenario.Scene;

import java.util.ArrayList;

import rajawali.BaseObject3D;
import rajawali.materials.AMaterial;
import rajawali.materials.TextureInfo;
import rajawali.primitives.Sphere;

import unnamed.TextureType;

public class GLSphereGraphicEngine extends GraphicEngine
{
	private static final String className = GLSphereGraphicEngine.class.getName();
	
	private Scene scene							= null;
	private AbstractBitmap abstractBitmap		= null;
	private Bitmap bitmap						= null;
	/**
	 * Created on the first getBitmapOptions call and reused on every later call.
	 */
	private BitmapFactory.Options bitmapOptions	= null;
	private Sphere sphere						= null;
	
	
	// -----------------------------------------------------------------------
	// constructors
	// -----------------------------------------------------------------------
	public GLSphereGraphicEngine(Context context, String m_configPath)
	{
		super(context, m_configPath);
		
		abstractBitmap		= null;
		scene				= null;
		bitmap				= null;
	}

	
	// -----------------------------------------------------------------------
	// reusable image resources
	// -----------------------------------------------------------------------
	protected BitmapFactory.Options getBitmapOptions()
	{
		if (bitmapOptions == null)
		{
			bitmapOptions = new BitmapFactory.Options();
			
			// Decodes at the resource's own pixel size with no density scaling, in 32-bit ARGB.
			bitmapOptions.inScaled = false;
			bitmapOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;
		}

		return bitmapOptions;
	}

	
	// -----------------------------------------------------------------------
	// life cycle management
	// -----------------------------------------------------------------------
	@Override
	public void load(Context context, GLGenericRenderer mRenderer)
	{
		if (getBitmapSet() == null)
		{
			loadBitmapSet(0);
		}
		
		sphere = new Sphere(15, 18, 18);
		
		sphere.d(getPositionX());
		sphere.e(getPositionY());
		sphere.f(getPositionZ());

		applyMaterial(context, sphere, mRenderer);
		
		setupObject(mRenderer, sphere);
		
		// An invisible sphere is still built and textured, so addToRenderer can add it later
		// without rebuilding it.
		if(isVisible())
		{
			mRenderer.addObject(sphere);
		}
	}

	/**
	 * Applies the material and the texture of the second bitmap of the image set to the object.
	 * 
	 * @param context
	 * @param object
	 * @param mRenderer
	 */
	@Override
	public void applyMaterial(Context context, BaseObject3D object, GLGenericRenderer mRenderer)
	{
		// Loads image set 0 only when no set has been loaded yet. The set needs at
		// least two bitmaps, because index 1 is read.
		if (getBitmapSet() == null)
		{
			loadBitmapSet(0);
		}
		
		AMaterial material = getMaterial();
		
		Bitmap bitmapSkyBox = getBitmapSet().getBitmap(1).loadBitmap(context);
	    TextureInfo skyboxtexture = mRenderer.getTextureManager().a(bitmapSkyBox, TextureType.DIFFUSE);
		object.a(material);
		object.a(getColor());
		object.a(skyboxtexture);
	}

	@Override
	public void unload(Context context, GLGenericRenderer mRenderer)
	{
		if (sphere != null)
		{
			mRenderer.removeObject(sphere);

			AMaterial material = sphere.G();
			
			if (material != null)
			{
				ArrayList<TextureInfo> textures = material.o();
				
				mRenderer.getTextureManager().a(textures);
				
				for (TextureInfo texture : textures)
				{
					Bitmap[] bitmapArray = texture.i();	
					
					if (bitmapArray != null)
					{	
						for (Bitmap bitmap : bitmapArray)
						{
							if (bitmap != null)
							{
								bitmap.recycle();
							}
						}
					}
				}
				// Emptied only after every non-null bitmap in it has been recycled.
				textures.clear();
				
				// Like the release above, this runs only when the sphere and its material both
				// exist.
				getBitmapSet().recycle(context);
			}
		}
	}

	@Override
	public State update(Context context, GLGenericRenderer mRenderer, float offsetY)
	{
		if (needsReload())
		{
			// A pending update releases the old sphere through unload() and rebuilds it through
			// load(), and the flag is cleared only afterwards.
			unload(context, mRenderer);
			
			load(context, mRenderer);
			
			setNeedsReload(false);
		}

		// Returns null whether or not a reload happened.
		return null;
	}

	/**
	 * Returns the sphere object.
	 */
	@Override
	public BaseObject3D getObject()
	{
		return sphere;
	}
	
	public void addToRenderer(GLGenericRenderer renderer)
	{
		renderer.addObject(sphere);
	}

}
