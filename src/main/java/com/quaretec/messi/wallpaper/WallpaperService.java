package com.quaretec.messi.wallpaper;

import net.rbgrn.opengl.GLWallpaperService;

/**
 * The app's live wallpaper service. Until its engine is written, each engine is a plain GLEngine
 * with no renderer.
 */
public class WallpaperService extends GLWallpaperService {

	@Override
	public Engine onCreateEngine() {
		return new GLEngine();
	}
}
