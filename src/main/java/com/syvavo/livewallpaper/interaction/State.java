package com.syvavo.livewallpaper.interaction;

/**
 * One transition of a layer: in state, on event, to nextState.
 */
public class State {
	public String state;
	public String event;
	public String nextState;
	public String layer;

	public State(String state, String event, String nextState, String layer) {
		this.state = state;
		this.event = event;
		this.nextState = nextState;
		this.layer = layer;
	}
}
