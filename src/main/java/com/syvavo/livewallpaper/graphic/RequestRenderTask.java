/*
 * Timer task that asks for one redraw per tick: through the wallpaper engine when it exists and is
 * visible, otherwise through the surface view if one is set.
 */
package com.syvavo.livewallpaper.graphic;

import java.util.TimerTask;

class RequestRenderTask extends TimerTask {
	final GLRajawaliRenderer renderer;
	
	RequestRenderTask(GLRajawaliRenderer renderer) {
		this.renderer = renderer;
	}
	
	@Override
	public void run() {
		if(renderer.wallpaperEngine != null && renderer.wallpaperEngine.isVisible()) {
			renderer.wallpaperEngine.e();
		} else if(renderer.surfaceView != null) {
			renderer.surfaceView.requestRender();
		}
	}
}
