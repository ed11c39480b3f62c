/*
 * Pairs one layer/state/event rule with a Task built by reflection. The constructor creates the
 * task, merges the rule into its parameters and lets the task parse them once. run passes a layer
 * to that task and returns the task's next state, and the state strategies match interactions
 * through these getters.
 */
package com.syvavo.livewallpaper.interaction;

import android.content.Context;

import com.syvavo.livewallpaper.scenario.AbstractLayer;

import org.json.JSONException;
import org.json.JSONObject;

public class Interaction {
	private Context context = null;
	private String layer = null;
	private String state = null;
	private String event = null;
	private String nextState = null;
	private String taskClassName = null;
	private JSONObject params = null;
	private Task task = null;

	public Interaction(Context context, String layer, String state,
			String event, String nextState, String taskClassName,
			JSONObject params) throws JSONException {
		this.context = context;
		this.layer = layer;
		this.state = state;
		this.event = event;
		this.nextState = nextState;
		this.taskClassName = taskClassName;
		this.params = params;

		Class<?> c;
		try {
			Class[] types = new Class[] { Context.class };
			// taskClassName must name a class with a public constructor that takes one Context, or
			// getConstructor throws.
			c = Class.forName(taskClassName);
			Object o = c.getConstructor(types).newInstance(context);
			if (o instanceof Task) {
				task = (Task) o;

				// These puts modify the caller's params object, and they let tasks read "state",
				// "event", "next_state" and "layer" alongside their own keys. A class that is not
				// a Task is created but leaves task null.
				params.put("state", state);
				params.put("event", event);
				params.put("next_state", nextState);
				params.put("layer", layer);

				task.parse(params);
			}
		} catch (Throwable e) {
			e.printStackTrace();
			// Any failure, including a missing class or a parse error, surfaces as a JSONException
			// that carries only the original message.
			throw new JSONException(e.getMessage());
		}
	}

	public String run(AbstractLayer layer) {
		return task.execute(layer);
	}

	public Context getContext() {
		return context;
	}

	public void setContext(Context context) {
		this.context = context;
	}

	public String getLayer() {
		return layer;
	}

	public void setLayer(String layer) {
		this.layer = layer;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getEvent() {
		return event;
	}

	public void setEvent(String event) {
		this.event = event;
	}

	public String getNextState() {
		return nextState;
	}

	public void setNextState(String nextState) {
		this.nextState = nextState;
	}

	public String getTaskClassName() {
		return taskClassName;
	}

	/**
	 * Changing the class name or params after construction does not rebuild or re-parse the task.
	 */
	public void setTaskClassName(String taskClassName) {
		this.taskClassName = taskClassName;
	}

	public JSONObject getParams() {
		return params;
	}

	public void setParams(JSONObject params) {
		this.params = params;
	}

}
