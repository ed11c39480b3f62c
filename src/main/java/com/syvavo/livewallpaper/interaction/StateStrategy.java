/*
 * Resolves and advances the stored state of one layer for the event given in params, and can
 * broadcast layer or schedule states as JSON commands. resolveState opens the app database and
 * reads the layer's row. It then runs each interaction whose state equals the stored state (or
 * "initial" if no row exists) and whose event equals the "event" in params, and saves the
 * resulting next state.
 */
package com.syvavo.livewallpaper.interaction;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;

import com.syvavo.livewallpaper.db.HomeAppDB;
import com.syvavo.livewallpaper.db.StateCursorHelper;
import com.syvavo.livewallpaper.scenario.AbstractLayer;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.BroadcastSender;

public class StateStrategy {
	private HomeAppDB database = null;
	private AbstractLayer layer = null;
	private JSONObject params = null;

	public StateStrategy(AbstractLayer layer, JSONObject params) {
		this.layer = layer;
		this.params = params;
	}

	public State resolveState() {
		State state = null;
		Cursor c = null;

		try {
			database = new HomeAppDB(layer.getContext());
			database.open();

			ArrayList<Interaction> interactions = layer.getInteractions();
			c = database.queryState(layer.getName());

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
						database.saveState(layer.getName(),
								nextState);
						// Matching uses the state read before the loop, so saving here does not
						// change later matches. When several interactions match, the last one's
						// state is kept and returned.
						state = new State(interaction.getState(),
								interaction.getEvent(), nextState,
								layer.getName());
					}
				}
			} else {
				// Use state from database
				c.moveToFirst();
				StateCursorHelper helper = new StateCursorHelper(c);

				for (Interaction interaction : interactions) {
					if (interaction.getState().equalsIgnoreCase(
							helper.getState())
							&& params.optString("event", "")
									.equalsIgnoreCase(interaction.getEvent())) {
						String nextState = interaction.run(layer);
						if (nextState == null) {
							nextState = interaction.getNextState();
						}
						database.saveState(layer.getName(),
								nextState);
						state = new State(interaction.getState(),
								interaction.getEvent(), nextState,
								layer.getName());
					}
				}
			}
		} catch (Exception ex) {
			// Errors are printed and swallowed, so a failure returns whatever State was built
			// before it, possibly null. The finally block still closes the cursor and the
			// database.
			ex.printStackTrace();
		} finally {
			if (c != null) {
				c.close();
			}
			database.close();
		}

		return state;
	}

	/**
	 * Sends an Intent with action "com.homeapp.event.child" and a "command" extra such as
	 * {"event":"state","layer":...,"state":...}. The layer name and context come from the
	 * strategy's own layer field, and a null state sends nothing.
	 */
	private void broadcastLayerState(AbstractLayer layer, String state) {
		try {
			if (state != null) {
				Intent stateIntent = new Intent("com.homeapp.event.child");
				JSONObject stateKV = new JSONObject();
				stateKV.put("event", "state");
				stateKV.put("layer", this.layer.getName());
				stateKV.put("state", state);
				stateIntent.putExtra("command", stateKV.toString());
				BroadcastSender.getInstance(this.layer.getContext()).sendBroadcast(
						stateIntent);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sends the same broadcast with "event" set to "schedule" and no layer name, through the given
	 * context. A null state sends nothing.
	 */
	private void broadcastScheduleState(Context context, String state) {
		try {
			if (state != null) {
				Intent stateIntent = new Intent("com.homeapp.event.child");
				JSONObject stateKV = new JSONObject();
				stateKV.put("event", "schedule");
				stateKV.put("state", state);
				stateIntent.putExtra("command", stateKV.toString());
				BroadcastSender.getInstance(context).sendBroadcast(stateIntent);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
