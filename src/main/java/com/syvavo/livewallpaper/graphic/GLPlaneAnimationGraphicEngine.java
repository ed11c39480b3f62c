package com.syvavo.livewallpaper.graphic;

import android.content.Context;

import com.syvavo.livewallpaper.interaction.State;
import com.syvavo.livewallpaper.scenario.GLGenericRenderer;

import org.json.JSONObject;

/**
 * A plane that plays the bitmaps of its bitmap set as the frames of a video, one frame every
 * "animationRate" seconds (1/15 by default). play(loops) plays them that many times, or on and on;
 * at the end it stops, and update returns its end state: "endState" {"state", "event",
 * "next_state"} of its layer config, whose event is "end" by default. "pingPong" tells subclasses
 * to play the frames forth and back.
 */
public class GLPlaneAnimationGraphicEngine extends GLPlaneGraphicEngine {
	/** The frame shown */
	protected int frameIndex;
	protected int previousFrameIndex;
	/** Seconds per frame */
	protected float frameDuration = 1 / 15f;
	protected int loopsLeft;
	protected State endState;
	protected boolean loopForever;
	/** Seconds since the last frame */
	protected float elapsed;
	protected boolean pingPong;
	/** Playing backwards, in ping-pong */
	protected boolean reversed;
	private boolean playing;
	private boolean paused;

	public GLPlaneAnimationGraphicEngine(Context context, String name) {
		super(context, name);
	}

	@Override
	public void initialize(GLGenericRenderer renderer) {
		JSONObject config = getConfig();
		frameDuration = (float) config.optDouble("animationRate", frameDuration);
		pingPong = config.optBoolean("pingPong", false);
		JSONObject end = config.optJSONObject("endState");
		if (end == null) end = new JSONObject();
		endState = new State(end.optString("state", null), end.optString("event", "end"), end.optString("next_state", null), getName());
		super.initialize(renderer);
	}

	/** Plays the frames loops times from the first. */
	public void play(int loops) {
		play(loops, false, 0);
	}

	/** Plays the frames from frame: loops times, or on and on with loopForever. */
	public void play(int loops, boolean loopForever, int frame) {
		loopsLeft = loops;
		this.loopForever = loopForever;
		frameIndex = frame;
		previousFrameIndex = frame;
		elapsed = 0;
		reversed = false;
		playing = true;
		setFrameChanged(true);
	}

	/** Stops playing, and the engine. */
	@Override
	public void stop() {
		super.stop();
		playing = false;
	}

	public boolean isPlaying() {
		return playing;
	}

	/** A paused video keeps playing on its frame. */
	public void setPaused(boolean paused) {
		this.paused = paused;
	}

	public boolean isPaused() {
		return paused;
	}

	/** Playing, not paused and active: its frames advance. */
	public boolean isAnimating() {
		return playing && !paused && isActive();
	}

	public int getFrameIndex() {
		return frameIndex;
	}

	/** Binds the frame shown. */
	@Override
	public void bindTexture(Context context, GLGenericRenderer renderer) {
		bitmapIndex = frameIndex;
		super.bindTexture(context, renderer);
	}

	/** Moves on a frame each frameDuration; after the last frame of the last loop it stops. */
	@Override
	public State update(GLGenericRenderer renderer, float dt) {
		if (needsReload()) {
			reloadTexture(getContext(), renderer);
			setNeedsReload(false);
		}
		if (!isAnimating()) return null;
		elapsed += dt;
		if (elapsed < frameDuration) return null;
		elapsed = 0;
		previousFrameIndex = frameIndex;
		frameIndex++;
		if (frameIndex >= getBitmapSet().getCount()) {
			frameIndex = 0;
			if (!loopForever && --loopsLeft <= 0) {
				frameIndex = previousFrameIndex;
				stop();
				return new State(endState.state, endState.event, endState.nextState, endState.layer);
			}
		}
		bindTexture(getContext(), renderer);
		return null;
	}
}
