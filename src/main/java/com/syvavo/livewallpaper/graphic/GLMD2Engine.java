/*
 * Holds fields for a directional light and a vertex-animated model, but setup adds nothing to the
 * scene and update returns a null State on every call, so the engine draws nothing of its own.
 */
package com.syvavo.livewallpaper.graphic;

import android.content.Context;

import com.syvavo.livewallpaper.interaction.State;
import com.syvavo.livewallpaper.scenario.GLGenericRenderer;
import com.syvavo.livewallpaper.scenario.GraphicEngine;

import rajawali.animation.mesh.VertexAnimationObject3D;
import rajawali.lights.DirectionalLight;

public class GLMD2Engine extends GraphicEngine {
	private DirectionalLight light;
	private VertexAnimationObject3D model;

	/**
	 * Constructor
	 * 
	 * @param context
	 * @param tag
	 */
	public GLMD2Engine(Context context, String tag) {
		super(context, tag);
	}

	@Override
	public void setup(Context context, GLGenericRenderer renderer) {
	}

	@Override
	public State update(Context context, GLGenericRenderer renderer,
			float offset) {
		return null;
	}

}
