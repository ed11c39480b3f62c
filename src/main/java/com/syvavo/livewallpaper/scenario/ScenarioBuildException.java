package com.syvavo.livewallpaper.scenario;

/**
 * A scenario, layer or controller could not be built from its configuration.
 */
public class ScenarioBuildException extends Exception {
	public ScenarioBuildException(String message) {
		super(message);
	}
}
