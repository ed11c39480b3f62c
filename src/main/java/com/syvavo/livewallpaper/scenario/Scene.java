package com.syvavo.livewallpaper.scenario;

/**
 * The visible extent of the scene, in scene units.
 */
public interface Scene {
	float getSceneWidth();

	float getSceneHeight();
}
