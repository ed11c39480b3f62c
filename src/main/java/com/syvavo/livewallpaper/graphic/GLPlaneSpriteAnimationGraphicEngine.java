/*
 * Plays a sprite-sheet animation on a plane by stepping a frame counter through a grid of rowCount
 * × columnCount tiles and pushing the frame and tile layout into a PlaneSpriteAnimationMaterial.
 * initialize reads the grid, offset and frame interval from config and raises the reload flag. An
 * update that sees that flag reloads the texture, or removes the plane when there is no image
 * loader, and restarts at frame 0. Later updates add up elapsed time and advance one frame per
 * interval. bindTexture swaps in one freshly loaded texture and reuses the material once it
 * exists.
 */
package com.syvavo.livewallpaper.graphic;

import android.content.Context;

import com.syvavo.livewallpaper.interaction.State;
import com.syvavo.livewallpaper.materials.PlaneSpriteAnimationMaterial;
import com.syvavo.livewallpaper.scenario.GLGenericRenderer;

import rajawali.BaseObject3D;
import rajawali.materials.TextureInfo;

import unnamed.TextureFilter;
import unnamed.TextureType;

public class GLPlaneSpriteAnimationGraphicEngine extends GLPlaneGraphicEngine
{
	protected int rowCount = 4;
	/**
	 * Kept as float so 1.0f / columnCount in updateMaterial is float division; 4 columns give a
	 * tile size of 0.25.
	 */
	protected float columnCount = 4.0f;
	protected int frameIndex = 0;
	protected int animOffset = 0;
	/**
	 * How long one frame stays shown, in the same units as the dT passed to update.
	 */
	protected float animationRate = 1.0f / 4.0f;
	protected float elapsedTime = 0;

	public GLPlaneSpriteAnimationGraphicEngine(Context ctx, String xml)
	{
		super(ctx, xml);
	}

	@Override
	public void initialize(GLGenericRenderer renderer)
	{
		// Config is read again only on first initialization or when forceReload is set; otherwise
		// earlier values stay.
		if (forceReload || !initialized)
		{
			rowCount = getConfig().optInt("numRows", 4);
			columnCount = (float)getConfig().optInt("numCols", 4);
			animOffset = getConfig().optInt("animOffset", 0);
			animationRate = (float)getConfig().optDouble("animationRate", 1.0f / 4.0f);
		}
		// Set unconditionally, so every initialize makes the next update reload and restart the
		// animation.
		setNeedsReload(true);
		super.initialize(renderer);
	}

	@Override
	public void bindTexture(Context ctx, BaseObject3D object, GLGenericRenderer renderer)
	{
		// Only a texture this engine owns, not a shared one, is passed back to the texture manager
		// before the list is cleared.
		if (!sharedTextures && !textures.isEmpty() && textures.get(0).a() >= 0)
		{
			renderer.getTextureManager().c(textures.get(0));
		}

		textures.clear();

		textures.add(renderer.getTextureManager().a(getImageLoader().forSource(imageSource).loadBitmap(getImagePath()), TextureType.DIFFUSE, false, true, wrapType, TextureFilter.LINEAR));
		textures.get(0).a(TextureFilter.LINEAR);
		textures.get(0).a(wrapType);
		// The material is created once; later rebinds keep it and only replace its texture.
		if (planeObject.G() == null)
		{
			planeObject.a(new PlaneSpriteAnimationMaterial());
		}
		planeObject.G().k();
		planeObject.G().o().clear();
		planeObject.G().a(textures.get(0));
		updateMaterial();

		if (materialOptionEnabled) planeObject.G().b(true);
	}

	@Override
	public State update(GLGenericRenderer renderer, float dT)
	{
		if (needsReload())
		{
			if (getImageLoader() != null)
				reloadTexture(getImagePath(), renderer);
			else
				renderer.removeObject(planeObject);

			frameIndex = 0;
			setNeedsReload(false);
		}
		else
		{
			elapsedTime += dT;
			// Elapsed time resets to 0 instead of subtracting the interval, so leftover time is
			// dropped: with a rate of 0.25 and a dT of 0.9, only one frame advances.
			if (elapsedTime >= animationRate)
			{
				elapsedTime = 0.0f;
				++frameIndex;
				// Wraps after the last tile; a 4×4 grid cycles frames 0 to 15, compared against
				// the float product 16.0.
				if (frameIndex >= rowCount * columnCount)
				{
					frameIndex = 0;
				}
			}

			updateMaterial();
		}
		return null;
	}

	protected void updateMaterial()
	{
		// The cast throws ClassCastException if the plane was given some other material type.
		PlaneSpriteAnimationMaterial material = (PlaneSpriteAnimationMaterial)planeObject.G();
		material.setCurrentFrame(frameIndex);
		material.setTileSize(1.0f / columnCount);
		material.setNumTileRows(rowCount);
		material.setAnimOffset(animOffset);
	}

	public void attach(GLGenericRenderer renderer)
	{
		renderer.addObject(planeObject);
	}
}
