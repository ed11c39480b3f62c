/*
 * Resolves and advances the stored state of a composite layer for the event named in params. One
 * call of resolveState opens the app database and closes it before returning. The layer's stored
 * state, or "initial" when no row exists, selects which interactions run. For each match, the
 * task's result is saved and described in the returned State; if the task returns null, the
 * interaction's configured next state is used instead.
 */
package com.syvavo.livewallpaper.interaction;

import android.database.Cursor;

import com.syvavo.livewallpaper.db.HomeAppDB;
import com.syvavo.livewallpaper.db.StateCursorHelper;
import com.syvavo.livewallpaper.scenario.CompositeLayer;

import java.util.ArrayList;

import org.json.JSONObject;

public class CompositeStateStrategy {
	private HomeAppDB database = null;
	private CompositeLayer layer = null;
	private JSONObject params = null;

	public CompositeStateStrategy(CompositeLayer layer, JSONObject params) {
		this.layer = layer;
		this.params = params;
	}

	public State resolveState() {
		State state = null;

		database = new HomeAppDB(layer.getContext());
		database.open();

		ArrayList<Interaction> interactions = layer.getInteractions();
		Cursor c = database.queryState(layer.getName());

		if (c.getCount() == 0) {
			// Look for initial state, since the database is empty.
			for (Interaction interaction : interactions) {
				if (interaction.getState().equalsIgnoreCase("initial")
						&& params.optString("event", "").equalsIgnoreCase(
								interaction.getEvent())) {
					String nextState = interaction.run(layer);
					if (nextState == null) {
						nextState = interaction.getNextState();
					}
					database.saveState(layer.getName(), nextState);
					// When several interactions match, each runs and saves in turn, so the last
					// one's next state is stored and returned. null is returned when none match.
					state = new State(interaction.getState(),
							interaction.getEvent(), nextState, layer.getName());
				}
			}
		} else {
			// Use state from database
			c.moveToFirst();
			StateCursorHelper helper = new StateCursorHelper(c);

			for (Interaction interaction : interactions) {
				if (interaction.getState().equalsIgnoreCase(helper.getState())
						&& params.optString("event", "").equalsIgnoreCase(
								interaction.getEvent())) {
					String nextState = interaction.run(layer);
					if (nextState == null) {
						nextState = interaction.getNextState();
					}
					database.saveState(layer.getName(), nextState);
					state = new State(interaction.getState(),
							interaction.getEvent(), nextState, layer.getName());
				}
			}
		}

		c.close();
		database.close();

		return state;
	}
}
