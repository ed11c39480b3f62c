/*
 * Shows a sprite-sheet particle whose frame advances once per animate call. load reads numRows,
 * numCols, transparent, animOffset and pointSize from the config (defaults 1, 1, true, 0, 200) and
 * sets frameCount to rows times columns. It then converts the configured position through
 * SceneDimensions and attaches the SpriteAnimationMaterial built in applyMaterial. animate loads
 * the particle when it is missing. Otherwise, when the reload flag is set, it refreshes the
 * texture from bitmap 0 through loadTexture; when the flag is clear, it steps the frame. The
 * texture field created in applyMaterial is reused by loadTexture, so applyMaterial must run
 * first.
 */
package com.syvavo.livewallpaper.graphic;

import android.content.Context;
import android.graphics.Bitmap;

import com.syvavo.livewallpaper.interaction.State;
import com.syvavo.livewallpaper.materials.SpriteAnimationMaterial;
import com.syvavo.livewallpaper.primitives.SpriteAnimatedParticle;
import com.syvavo.livewallpaper.scenario.GLGenericRenderer;
import com.syvavo.livewallpaper.scenario.GraphicEngine;
import com.syvavo.livewallpaper.scenario.SceneDimensions;

import rajawali.BaseObject3D;
import rajawali.materials.TextureInfo;

import unnamed.TextureFilter;
import unnamed.WrapMode;

public class GLSpriteAnimatedParticleGraphicEngine extends GraphicEngine
{
	private SpriteAnimatedParticle particle	= null;
	private TextureInfo texture				= null;
	private int frame = 0;
	private int frameCount = 0;
	private int particleWidth;
	
	public GLSpriteAnimatedParticleGraphicEngine(Context context, String m_configPath)
	{
		super(context, m_configPath);
	}
	
	@Override
	public void load(Context context, GLGenericRenderer mRenderer)
	{
		if (getBitmapSet() == null)
		{
			loadBitmapSet(0);
		}
		
		particle = new SpriteAnimatedParticle();
		particle.setNumRows(getConfig().optInt("numRows", 1));
		particle.setNumColumns(getConfig().optInt("numCols", 1));
		particle.a_(getConfig().optBoolean("transparent", true));
		particle.setAnimOffset(getConfig().optInt("animOffset", 0));
		particle.setPointSize((float)getConfig().optInt("pointSize", 200));
		// For example, 4 rows and 8 columns give 32 frames, and frame then cycles from 0 to 31.
		frameCount = getConfig().optInt("numRows", 1) * getConfig().optInt("numCols", 1);
		
		SceneDimensions sceneDims = new SceneDimensions(context);		
		
		particle.d(sceneDims.toSceneHeightScaled(getPositionX()));
		particle.e(sceneDims.toSceneWidthScaled(getPositionY()));
		particle.f(getPositionZ());		
		particleWidth = (int)sceneDims.getSceneHeight();
		
		applyMaterial(context, particle, mRenderer);
		
		setupObject(mRenderer, particle);
			
		if(isVisible())
		{
			mRenderer.addObject(particle);
		}
	}	// load(...)
	
	@Override
	public void applyMaterial(Context context, BaseObject3D plane, GLGenericRenderer mRenderer)
	{
		Bitmap bitmap = getBitmapSet().getBitmap(bitmapIndex).loadBitmap(context);
		SpriteAnimationMaterial material = new SpriteAnimationMaterial();		

		// Create the texture
		texture = mRenderer.getTextureManager().a(bitmap);
		texture.a(TextureFilter.NEAREST);
		texture.a(WrapMode.CLAMP);

		// add the texture to the material
		material.a(texture);

		// apply the material
		plane.a(material);
	}
	
	public void loadTexture(Context context, GLGenericRenderer mRenderer)
	{
		// load the bitmap
		Bitmap bitmap = getBitmapSet().getBitmap(0).loadBitmap(context);		
		// Relies on the texture field that applyMaterial created; calling this before load leaves
		// texture null and throws NullPointerException.
		mRenderer.getTextureManager().a(texture.a(), bitmap);				
	}
	
	public State animate(Context context, GLGenericRenderer mRenderer)
	{
		if (particle != null)
		{
			if (needsReload())
			{
				loadTexture(context, mRenderer);
				// A reload restarts at frame 0 and does not set a frame on this call.
				frame = 0;
				setNeedsReload(false);
			}
			else
			{
				particle.setCurrentFrame(frame);
				// Time grows by 0.01 per frame; for example, frame 31 gives 0.31, and it drops
				// back to 0 when the frame wraps.
				particle.setTime((float)frame * 0.01f);
				// Wraps to 0 after the last frame; with frameCount 1, the frame stays at 0.
				if( ++frame >= frameCount )
				{
					frame = 0;
				}
			}
		}
		else
		{
			// The first animate call with no particle only loads it; frames start advancing on the
			// next call.
			load(context, mRenderer);
		}
		
		return null;
	}
	
	public void addToRenderer(GLGenericRenderer renderer)
	{		
		renderer.addObject(particle);		
	}
	
}
