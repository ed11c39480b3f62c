/*
 * Replays a resolved State on a composite layer. Every interaction whose state, event, next state
 * and layer name all equal the State's fields, ignoring case, is run against the composite layer,
 * and the next states the tasks return are discarded.
 */
package com.syvavo.livewallpaper.interaction;

import com.syvavo.livewallpaper.scenario.CompositeLayer;

import java.util.ArrayList;

import org.json.JSONObject;

public class CompositeChildStateStrategy {
	private CompositeLayer layer = null;
	private State state = null;
	private JSONObject params = null;

	public CompositeChildStateStrategy(CompositeLayer layer, State state, JSONObject params) {
		this.layer = layer;
		this.state = state;
		this.params = params;
	}

	public void applyInteractions() {
		ArrayList<Interaction> interactions = layer.getInteractions();

		for (Interaction interaction : interactions) {
			if (interaction.getState().equalsIgnoreCase(state.state)
					&& interaction.getEvent().equalsIgnoreCase(state.event)
					&& interaction.getNextState().equalsIgnoreCase(state.nextState)
					&& interaction.getLayer().equalsIgnoreCase(state.layer)) {
				interaction.run(layer);
			}
		}
	}
}
