/*
 * Drives a live wallpaper scene. It picks the video planes for the current screen orientation and
 * plays one at a time, swapping to the next with one of eight tween-based effects. It overlays
 * SMS/email notification and Twitter feed animations, plus a settings icon that fades out when
 * idle. The renderer calls onRendererReady once to look up the layers, collect the videos and load
 * preferences, then calls onFrameUpdate every frame to advance the overlay timers, end finished
 * transitions and start a new one when the current video stops. Each effect raises transitionCount
 * and posts transitionTask to the main looper to lower it again, and a new switch starts only at
 * zero.
 */
package com.quaretec.messi.wallpaper;

import static com.syvavo.livewallpaper.tween.GraphicEngineTweenAccessor.ENGINE_ALPHA;
import static com.syvavo.livewallpaper.tween.GraphicEngineTweenAccessor.ENGINE_HIDDEN;
import static com.syvavo.livewallpaper.tween.GraphicEngineTweenAccessor.POSITION_X;
import static com.syvavo.livewallpaper.tween.GraphicEngineTweenAccessor.POSITION_XYZ;
import static com.syvavo.livewallpaper.tween.GraphicEngineTweenAccessor.POSITION_Y;
import static com.syvavo.livewallpaper.tween.GraphicEngineTweenAccessor.POSITION_Z;
import static com.syvavo.livewallpaper.tween.GraphicEngineTweenAccessor.ROTATION_X;
import static com.syvavo.livewallpaper.tween.GraphicEngineTweenAccessor.ROTATION_XY;
import static com.syvavo.livewallpaper.tween.GraphicEngineTweenAccessor.ROTATION_XYZ;
import static com.syvavo.livewallpaper.tween.GraphicEngineTweenAccessor.SCALE_Y;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.util.Log;

import com.syvavo.ads.AdInitializer;
import com.syvavo.ads.InAppAction;
import com.syvavo.ads.tracking.model.EventTracker;
import com.syvavo.livewallpaper.graphic.GLPlaneAnimationGraphicEngine;
import com.syvavo.livewallpaper.graphic.GLPlaneGraphicEngine;
import com.syvavo.livewallpaper.scenario.GLGenericRenderer;
import com.syvavo.livewallpaper.scenario.ScenarioController;
import com.syvavo.livewallpaper.scenario.SceneDimensions;
import com.syvavo.livewallpaper.service.EmailHandler;
import com.syvavo.livewallpaper.service.SMSHandler;
import com.quaretec.messi.activity.Settings;
import com.quaretec.messi.graphic.TwitterTextPlaneGraphicEngine;
import com.quaretec.messi.util.CustomAnalyticsTracker;
import com.quaretec.messi.util.DataCollection;
import com.quaretec.messi.util.ImageListPreferenceMultiSelect;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import rajawali.BaseObject3D;
import rajawali.Camera;

import unnamed.BroadcastSender;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.Timeline;

public class MainScenarioController extends ScenarioController {
	/**
	 * The video plane now shown. Every transition swaps it, registerServices reselects it, and
	 * onFrameUpdate dereferences it each frame, so it must be set before frames arrive.
	 */
	protected GLPlaneAnimationGraphicEngine currentVideo;
	/**
	 * Home position, copied from the first video layer of the current orientation. The gallery
	 * effect and loadPreferences put videos back at these coordinates.
	 */
	protected float videoX;
	protected float videoY;
	protected float videoZ;

	protected Camera camera;
	/**
	 * Effect run by scheduleStartupTasks. loadPreferences overwrites it from the stored setting,
	 * giving SLIDE_LEFT when nothing is stored.
	 */
	protected TRANSITION_TYPE transition = TRANSITION_TYPE.FLASH;
	/**
	 * Raw list holding only GLPlaneAnimationGraphicEngine instances, so every read casts.
	 * registerServices rebuilds it for each orientation.
	 */
	protected ArrayList videos = new ArrayList();
	/**
	 * Index of currentVideo in videos. Each effect advances it and wraps it to 0 past the end.
	 */
	protected int videoIndex = 0;
	/**
	 * Effect durations in seconds. Each also sets the delay before transitionTask runs, times 1000
	 * as milliseconds; for example 2.5 gives 2500 ms.
	 */
	protected float crossFadeDuration = 2.5f;
	protected float flipDuration = 1f;
	protected float slideDuration = 1.5f;
	protected float fadeDuration = 0.5f;
	protected float flashDuration = .75f;
	protected float galleryDuration = 1.5f;
	/**
	 * Number of started transitions whose end task has not run yet. onTransitionEnd lowers it and
	 * clamps it at zero.
	 */
	protected int transitionCount = 0;
	protected float idleTime = 0;
	/**
	 * Set when a switch starts. onFrameUpdate clears it once transitionCount is back to zero, and
	 * deactivates the outgoing videos at that moment.
	 */
	protected boolean transitioning = false;
	/**
	 * Seconds after an effect starts at which set tweens re-apply the incoming video's alpha and
	 * start position.
	 */
	protected float transitionDelay = 0.2f;
	/**
	 * Plane faded in and out by the FLASH effect. loadPreferences sets its alpha without a null
	 * check, so the flash_plane layer is expected to exist.
	 */
	protected GLPlaneGraphicEngine flashPlane;
	/**
	 * Preferences receiver, registered in onRendererReady and removed in onRendererChanged. It is
	 * null while not registered.
	 */
	protected BroadcastReceiver eventReceiver2 = null;
	protected GLGenericRenderer renderer = null;

	// USER PREFERENCES
	protected boolean switchOnDoubleClick = true;
	/**
	 * Duration in seconds of the settings icon fade-in and fade-out tweens, not a speed factor.
	 */
	protected float tweenSpeed = 1;

	// ----------------------------------------------------------
	// IDLE SETTINGS
	// ----------------------------------------------------------
	protected float idleTimeout = 3;
	/**
	 * Seconds the icon has been idle. It is reset whenever the icon is brought back and after each
	 * fade-out starts.
	 */
	protected float idleElapsed = 0;

	// ----------------------------------------------------------
	// NOTIFICATION SETTINGS
	// ----------------------------------------------------------
	protected int notifFrame = 0;
	/**
	 * notifFrame cycles through 0 to notifFrameCount - 1, so successive notifications alternate
	 * background frames.
	 */
	protected int notifFrameCount = 2;
	protected int textFrame = 0;
	protected int textFrameCount = 2;
	/**
	 * Kind of notification on screen. onObjectPicked reads these to choose the handler when the
	 * overlay is clicked.
	 */
	protected boolean smsPending = false;
	protected boolean emailPending = false;
	/**
	 * Set from the notification_list preference. scheduleByName ignores a service whose flag is
	 * false.
	 */
	protected boolean smsEnabled = true;
	protected boolean emailEnabled = true;
	protected boolean notificationActive = false;
	/**
	 * Service of a command that could not show at once: wallpaper hidden, feed running, or not
	 * sms/email. It is replayed later and then set to the empty string, which counts as none.
	 */
	protected String pendingService = null;
	protected float notifInDuration = .75f;
	protected float notifOutDuration = .75f;
	protected float notifHoldTime = 3f;
	/**
	 * Notification lifetime: (0.75 + 0.75) × 2 + 3 = 6 s, the same length as the timeline built in
	 * showNotification. updateTimers hides the overlay when notifElapsed reaches it.
	 */
	protected float notifCycleDuration = (notifInDuration + notifOutDuration)
			* 2 + notifHoldTime;
	protected float notifElapsed = 0;

	// ----------------------------------------------------------
	// TWITTER SETTINGS
	// ----------------------------------------------------------
	protected boolean twitterActive = false;
	protected float twitterFadeInTime = 0.5f;
	protected float twitterMoveTime = .75f;
	protected float twitterFadeTime = .75f;
	protected float twitterHoldTime = 5.0f;
	protected float twitterCycleDuration = (twitterFadeInTime + twitterMoveTime + twitterFadeTime)
			* 2 + twitterHoldTime;
	protected float twitterElapsed = 0;

	// BACKGROUNDS
	protected GLPlaneGraphicEngine notifBackground;
	/**
	 * Each notification background and corner has a portrait and a landscape plane.
	 * showNotification animates only the set for the current orientation; unregisterServices hides
	 * both sets.
	 */
	protected GLPlaneGraphicEngine notifBackgroundLandscape;
	protected GLPlaneGraphicEngine notifBackgroundPlayer;
	protected GLPlaneGraphicEngine notifBackgroundPlayerLandscape;

	// CORNERS
	protected GLPlaneGraphicEngine notifBottomCorner;
	protected GLPlaneGraphicEngine notifTopCorner;
	protected GLPlaneGraphicEngine notifBottomCornerLandscape;
	protected GLPlaneGraphicEngine notifTopCornerLandscape;

	// ICONS
	protected GLPlaneGraphicEngine notifEmailIcon;
	protected GLPlaneGraphicEngine notifTextIcon;

	// TEXTS
	protected GLPlaneGraphicEngine notifTextSms;
	protected GLPlaneGraphicEngine notifTextEmail;

	// TWITTER
	protected GLPlaneGraphicEngine twitterLogo;
	protected GLPlaneGraphicEngine twitterBlackBox;
	protected GLPlaneGraphicEngine twitterWhiteBanner;
	/**
	 * Text plane whose getTextRendered flag, checked each frame, starts the feed animation.
	 */
	protected TwitterTextPlaneGraphicEngine twitterText;

	// IDLE
	protected GLPlaneGraphicEngine settingsIcon;
	/**
	 * Last fade-in tween of the settings icon, used only as a sign that a tween may be running.
	 * killTarget removes every ENGINE_ALPHA tween on the icon, not just this one.
	 */
	protected Tween currentTween;

	/**
	 * loadPreferences maps transition_effect values 0 to 7 onto these, but not in declaration
	 * order: 3 gives SLIDE_DOWN and 7 gives SLIDE_LEFT.
	 */
	public enum TRANSITION_TYPE {
		CROSS_FADE, FLIP, SLIDE_RIGHT, SLIDE_LEFT, SLIDE_DOWN, FADE_TO_BLACK, FLASH, GALLERY
	};
	
	/**
	 * Wall-clock milliseconds of the last show and hide. Their difference is reported as display
	 * time on each hide.
	 */
	private long shownAt;
	private long hiddenAt;
	private long displayTime;
	/**
	 * Bundle of the last command, handed unchanged to the SMS or email handler when the
	 * notification is clicked.
	 */
	private Bundle notificationBundle;

	/**
	 * onResize runs right after the super constructor, so the camera has the display size before
	 * any renderer callback.
	 */
	public MainScenarioController(Context ctx, String name, boolean isHelper) {
		super(ctx, name, isHelper);
		onResize();
	}

	@Override
	public void onResize() {
		camera = getCamera();
		camera.d(0.0f);
		camera.e(0.0f);
		camera.f(0.0f);
		camera.o(5000.0f);

		// Metrics are read fresh on each call, so after a rotation the camera gets the new width
		// and height in pixels.
		DisplayMetrics metrics = getContext().getResources()
				.getDisplayMetrics();
		camera.a(metrics.widthPixels, metrics.heightPixels);
	}

	@Override
	public void onRendererReady(GLGenericRenderer renderer) {
		super.onRendererReady(renderer);
		this.renderer = renderer;

		// Only records the firstStart key. The tracking and ad calls below run on every call,
		// whatever this check returns.
		if (isFirstStart(getContext())) {
			markFirstStart(getContext());
		}

		// Each lookup here is optional, but later code dereferences most of these fields without
		// checks, so the scene is expected to define all of these layers.
		if (getScenario().getLayer("flash_plane") != null) {
			flashPlane = ((GLPlaneGraphicEngine) getScenario().getLayer("flash_plane")
					.getEngine());
		}

		// Must run before videos.get(0) below, since it fills the list for the current
		// orientation.
		registerServices();

		// BACKGROUNDS
		if (getScenario().getLayer("notif_bg") != null) {
			notifBackground = ((GLPlaneGraphicEngine) getScenario()
					.getLayer("notif_bg").getEngine());
		}

		if (getScenario().getLayer("notif_bg_messi") != null) {
			notifBackgroundPlayer = ((GLPlaneGraphicEngine) getScenario()
					.getLayer("notif_bg_messi").getEngine());
		}

		if (getScenario().getLayer("notif_bg_landscape") != null) {
			notifBackgroundLandscape = ((GLPlaneGraphicEngine) getScenario()
					.getLayer("notif_bg_landscape").getEngine());
		}

		if (getScenario().getLayer("notif_bg_messi_landscape") != null) {
			notifBackgroundPlayerLandscape = ((GLPlaneGraphicEngine) getScenario()
					.getLayer("notif_bg_messi_landscape").getEngine());
		}

		// CORNERS
		if (getScenario().getLayer("notif_bottom_corner") != null) {
			notifBottomCorner = ((GLPlaneGraphicEngine) getScenario().getLayer(
					"notif_bottom_corner").getEngine());
		}

		if (getScenario().getLayer("notif_top_corner") != null) {
			notifTopCorner = ((GLPlaneGraphicEngine) getScenario().getLayer(
					"notif_top_corner").getEngine());
		}

		if (getScenario().getLayer("notif_bottom_corner_landscape") != null) {
			notifBottomCornerLandscape = ((GLPlaneGraphicEngine) getScenario()
					.getLayer("notif_bottom_corner_landscape").getEngine());
		}

		if (getScenario().getLayer("notif_top_corner_landscape") != null) {
			notifTopCornerLandscape = ((GLPlaneGraphicEngine) getScenario().getLayer(
					"notif_top_corner_landscape").getEngine());
		}

		// ICONS
		if (getScenario().getLayer("notif_email_icon") != null) {
			notifEmailIcon = ((GLPlaneGraphicEngine) getScenario().getLayer(
					"notif_email_icon").getEngine());
		}

		if (getScenario().getLayer("notif_text_icon") != null) {
			notifTextIcon = ((GLPlaneGraphicEngine) getScenario().getLayer(
					"notif_text_icon").getEngine());
		}

		// TEXTS
		if (getScenario().getLayer("notif_text_sms") != null) {
			notifTextSms = ((GLPlaneGraphicEngine) getScenario().getLayer(
					"notif_text_sms").getEngine());
		}

		if (getScenario().getLayer("notif_text_email") != null) {
			notifTextEmail = ((GLPlaneGraphicEngine) getScenario().getLayer(
					"notif_text_email").getEngine());
		}

		// TWITTER
		if (getScenario().getLayer("twitter_logo") != null) {
			twitterLogo = ((GLPlaneGraphicEngine) getScenario()
					.getLayer("twitter_logo").getEngine());
		}

		if (getScenario().getLayer("twitter_black_box") != null) {
			twitterBlackBox = ((GLPlaneGraphicEngine) getScenario().getLayer(
					"twitter_black_box").getEngine());
		}

		if (getScenario().getLayer("twitter_white_banner") != null) {
			twitterWhiteBanner = ((GLPlaneGraphicEngine) getScenario().getLayer(
					"twitter_white_banner").getEngine());
		}

		if (getScenario().getLayer("twitter_text") != null) {
			twitterText = ((TwitterTextPlaneGraphicEngine) getScenario().getLayer(
					"twitter_text").getEngine());
		}

		if (getScenario().getLayer("adidas_logo") != null) {
			settingsIcon = ((GLPlaneGraphicEngine) getScenario()
					.getLayer("adidas_logo").getEngine());
		}

		// Takes the first collected video as current. loadPreferences below needs a non-null
		// currentVideo and flashPlane.
		currentVideo = ((GLPlaneAnimationGraphicEngine) videos.get(0));

		loadPreferences();
		// Preferences are loaded once now, and again each time the preferences broadcast reaches
		// this receiver.
		eventReceiver2 = new onEventReceiver(this);
		BroadcastSender.getInstance(getContext()).registerReceiver(eventReceiver2,
				new IntentFilter("com.syvavo.event.preferences"));

		// Scales and places the notification and icon planes for the current orientation;
		// landscape uses the width/height ratio.
		resizeLayout();
		
		CustomAnalyticsTracker tracker = CustomAnalyticsTracker.getInstance(getContext());

		tracker.trackEvent("LWP_INTERACTION", "First Time Wallpaper activated", "first time wallpaper activated", 0);

		// The data collection preference sets the ad initialisation flag and gates the start event
		// below.
		AdInitializer.initialize(getContext(),
				DataCollection.isDataCollectionEnabled(getPrefs(getContext())));
		
		InAppAction.fireEvent(getContext(), "LWP_SET");
		
		if(DataCollection.isDataCollectionEnabled(getPrefs(getContext()))){
			Log.v("LWP_FRIST_START", "firstStart");
			EventTracker.trackLwpStart(getContext());
		}
	}

	/**
	 * True while the settings store has no firstStart key at all; the stored value itself is never
	 * read.
	 */
	private boolean isFirstStart(Context ctx) {
		return !ctx.getSharedPreferences("messi_settings", Context.MODE_PRIVATE).contains("firstStart");
	}

	/**
	 * commit writes synchronously, so the key is stored before the next check runs.
	 */
	private void markFirstStart(Context ctx) {
		SharedPreferences.Editor editor = ctx.getSharedPreferences("messi_settings", Context.MODE_PRIVATE).edit();
		editor.putBoolean("firstStart", true);
		editor.commit();
	}

	/*
	 * Collects the videos for the current orientation. It gets called on
	 * startup and on orientation changes.
	 */
	protected void registerServices() {
		// Frame and pause state of the outgoing video are carried over. After an orientation
		// change the new orientation's video resumes at the same frame index.
		int frame = 0;
		boolean paused = false;

		if (currentVideo != null) {
			frame = currentVideo.getFrameIndex();
			paused = currentVideo
					.isPaused();
		}

		int size = videos.size();

		// The old list is deactivated before it is cleared, so no plane of the previous
		// orientation stays active.
		for (int i = 0; i < size; i++) {
			((GLPlaneAnimationGraphicEngine) videos.get(i)).setActive(false);
		}

		videos.clear();
		currentVideo = null;

		// Landscape collects the five landscape layers in order, with alpha 0, and takes the home
		// position from the first. The portrait layers are only deactivated and stay out of the
		// list.
		if (getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			if (getScenario().getLayer("landscape_test_vid") != null) {
				currentVideo = ((GLPlaneAnimationGraphicEngine) getScenario()
						.getLayer("landscape_test_vid").getEngine());
				videoX = currentVideo
						.getX();
				videoY = currentVideo
						.getY();
				videoZ = currentVideo
						.getZ();
				currentVideo.setActive(false);
				currentVideo.setAlpha(0);
				currentVideo.getObject()
						.d(true);
				videos.add(currentVideo);
			}

			if (getScenario().getLayer("landscape_test_vid2") != null) {
				currentVideo = ((GLPlaneAnimationGraphicEngine) getScenario()
						.getLayer("landscape_test_vid2").getEngine());
				currentVideo.setActive(false);
				currentVideo.setAlpha(0);
				currentVideo.getObject()
						.d(true);
				videos.add(currentVideo);
			}

			if (getScenario().getLayer("landscape_test_vid3") != null) {
				currentVideo = ((GLPlaneAnimationGraphicEngine) getScenario()
						.getLayer("landscape_test_vid3").getEngine());
				currentVideo.setActive(false);
				currentVideo.setAlpha(0);
				currentVideo.getObject()
						.d(true);
				videos.add(currentVideo);
			}

			if (getScenario().getLayer("landscape_test_vid4") != null) {
				currentVideo = ((GLPlaneAnimationGraphicEngine) getScenario()
						.getLayer("landscape_test_vid4").getEngine());
				currentVideo.setActive(false);
				currentVideo.setAlpha(0);
				currentVideo.getObject()
						.d(true);
				videos.add(currentVideo);
			}

			if (getScenario().getLayer("landscape_test_vid5") != null) {
				currentVideo = ((GLPlaneAnimationGraphicEngine) getScenario()
						.getLayer("landscape_test_vid5").getEngine());
				currentVideo.setActive(false);
				currentVideo.setAlpha(0);
				currentVideo.getObject()
						.d(true);
				videos.add(currentVideo);
			}

			// currentVideo is overwritten while deactivating these layers, but it is taken again
			// from the list at the end.
			if (getScenario().getLayer("test_vid") != null) {
				currentVideo = ((GLPlaneAnimationGraphicEngine) getScenario()
						.getLayer("test_vid").getEngine());
				currentVideo.setActive(false);
			}

			if (getScenario().getLayer("test_vid2") != null) {
				currentVideo = ((GLPlaneAnimationGraphicEngine) getScenario()
						.getLayer("test_vid2").getEngine());
				currentVideo.setActive(false);
			}

			if (getScenario().getLayer("test_vid3") != null) {
				currentVideo = ((GLPlaneAnimationGraphicEngine) getScenario()
						.getLayer("test_vid3").getEngine());
				currentVideo.setActive(false);
			}

			if (getScenario().getLayer("test_vid4") != null) {
				currentVideo = ((GLPlaneAnimationGraphicEngine) getScenario()
						.getLayer("test_vid4").getEngine());
				currentVideo.setActive(false);
			}

			if (getScenario().getLayer("test_vid5") != null) {
				currentVideo = ((GLPlaneAnimationGraphicEngine) getScenario()
						.getLayer("test_vid5").getEngine());
				currentVideo.setActive(false);
			}

		} else {

			// Portrait mirrors the landscape branch, with the roles of the two layer sets swapped.
			if (getScenario().getLayer("test_vid") != null) {
				currentVideo = ((GLPlaneAnimationGraphicEngine) getScenario()
						.getLayer("test_vid").getEngine());
				videoX = currentVideo
						.getX();
				videoY = currentVideo
						.getY();
				videoZ = currentVideo
						.getZ();
				currentVideo.setActive(false);
				currentVideo.setAlpha(0);
				currentVideo.getObject()
						.d(true);
				videos.add(currentVideo);
			}

			if (getScenario().getLayer("test_vid2") != null) {
				currentVideo = ((GLPlaneAnimationGraphicEngine) getScenario()
						.getLayer("test_vid2").getEngine());
				currentVideo.setActive(false);
				currentVideo.setAlpha(0);
				currentVideo.getObject()
						.d(true);
				videos.add(currentVideo);
			}

			if (getScenario().getLayer("test_vid3") != null) {
				currentVideo = ((GLPlaneAnimationGraphicEngine) getScenario()
						.getLayer("test_vid3").getEngine());
				currentVideo.setActive(false);
				currentVideo.setAlpha(0);
				currentVideo.getObject()
						.d(true);
				videos.add(currentVideo);
			}

			if (getScenario().getLayer("test_vid4") != null) {
				currentVideo = ((GLPlaneAnimationGraphicEngine) getScenario()
						.getLayer("test_vid4").getEngine());
				currentVideo.setActive(false);
				currentVideo.setAlpha(0);
				currentVideo.getObject()
						.d(true);
				videos.add(currentVideo);
			}

			if (getScenario().getLayer("test_vid5") != null) {
				currentVideo = ((GLPlaneAnimationGraphicEngine) getScenario()
						.getLayer("test_vid5").getEngine());
				currentVideo.setActive(false);
				currentVideo.setAlpha(0);
				currentVideo.getObject()
						.d(true);
				videos.add(currentVideo);
			}

			if (getScenario().getLayer("landscape_test_vid") != null) {
				currentVideo = ((GLPlaneAnimationGraphicEngine) getScenario()
						.getLayer("landscape_test_vid").getEngine());
				currentVideo.setActive(false);
			}

			if (getScenario().getLayer("landscape_test_vid2") != null) {
				currentVideo = ((GLPlaneAnimationGraphicEngine) getScenario()
						.getLayer("landscape_test_vid2").getEngine());
				currentVideo.setActive(false);
			}

			if (getScenario().getLayer("landscape_test_vid3") != null) {
				currentVideo = ((GLPlaneAnimationGraphicEngine) getScenario()
						.getLayer("landscape_test_vid3").getEngine());
				currentVideo.setActive(false);
			}

			if (getScenario().getLayer("landscape_test_vid4") != null) {
				currentVideo = ((GLPlaneAnimationGraphicEngine) getScenario()
						.getLayer("landscape_test_vid4").getEngine());
				currentVideo.setActive(false);
			}

			if (getScenario().getLayer("landscape_test_vid5") != null) {
				currentVideo = ((GLPlaneAnimationGraphicEngine) getScenario()
						.getLayer("landscape_test_vid5").getEngine());
				currentVideo.setActive(false);
			}

		}

		// Needs more than videoIndex entries in the new list; otherwise get throws
		// IndexOutOfBoundsException. With five layers, any index 0 to 4 works.
		currentVideo = ((GLPlaneAnimationGraphicEngine) videos
				.get(videoIndex));
		currentVideo.setActive(true);
		currentVideo.setAlpha(1);
		currentVideo.setHidden(false);
		// Restarts at the saved frame, then restores the saved pause state.
		currentVideo.play(1,
				false, frame);
		currentVideo.setPaused(paused);

		System.out.println("FRAME INDEX :> " + frame);
	}

	/*
	 * Unregisters the preference receiver.
	 */
	@Override
	public void onRendererChanged(GLGenericRenderer oldRenderer) {
		// The null check and reset mean repeated renderer changes unregister the receiver only
		// once.
		super.onRendererChanged(oldRenderer);

		if (eventReceiver2 != null) {
			BroadcastSender.getInstance(getContext())
					.unregisterReceiver(eventReceiver2);
			eventReceiver2 = null;
		}
	}

	/*
	 * Called on every frame.
	 */
	@Override
	public void onFrameUpdate(Context context, GLGenericRenderer renderer,
			int width, int height, float secondsElapsed) {
		super.onFrameUpdate(context, renderer, width, height,
				secondsElapsed);

		// Timers run first, so a notification or feed that just ended is cleared before the feed
		// check below.
		updateTimers(secondsElapsed);

		// All posted end tasks have run. Every video except the current one is deactivated; the
		// effect has already left the outgoing one transparent.
		if ((transitioning == true) && (transitionCount == 0)) {
			transitioning = false;
			int size = videos.size();

			for (int i = 0; i < size; i++) {
				if ((videos.get(i)) != (currentVideo)) {
					if ((((GLPlaneAnimationGraphicEngine) videos
							.get(i)).isActive())) {
						((GLPlaneAnimationGraphicEngine) videos.get(i))
								.setActive(false);
					}
				}
			}
		}

		// switch to the next video once the current one stopped playing
		if (currentVideo.isPlaying() == false) {
			// Called on every frame while the video is not playing. scheduleStartupTasks ignores
			// calls during a transition, so only one switch starts.
			scheduleStartupTasks();
		}

		/* if twitter text is rendered, schedule the wonders */
		if (twitterText.getTextRendered() && twitterActive == false
				&& notificationActive == false) {
			// The feed waits while a notification shows. resetTextRendered clears the flag so the
			// same render starts the feed only once.
			showTwitterFeed();
			twitterText.resetTextRendered();
		}

		// While shown with alpha above 0, the icon counts idle time. Once a fade-out brings alpha
		// to 0, it is marked hidden, which stops the count.
		if (settingsIcon.isHidden() == false) {
			if (settingsIcon.getAlpha() > 0) {
				animateIdle(secondsElapsed);
			} else {
				settingsIcon.setAlpha(0);
				settingsIcon.setHidden(true);

			}

		}
	}

	protected void animateIdle(float secondsElapsed) {
		// Example: with idleTimeout 3 and frames of 0.016 s, the limit is reached after about 188
		// frames. A fade to 0 over tweenSpeed seconds then starts and the count restarts.
		idleElapsed += secondsElapsed;

		if (idleElapsed >= idleTimeout) {
			if (currentTween != null) {
				// Removes a running fade-in so it cannot fight the fade-out over the same alpha.
				tweenManager.killTarget(settingsIcon, ENGINE_ALPHA);
			}

			Tween.to(settingsIcon, ENGINE_ALPHA, tweenSpeed).target(0)
					.start(tweenManager);
			idleElapsed = 0;
		}
	}

	/*
	 * Advances the notification and twitter timers and hides them once their
	 * cycle is over.
	 */
	public void updateTimers(float secondsElapsed) {
		// A notification ends by timer once its 6 s cycle has elapsed, even without a click.
		if (notificationActive) {
			notifElapsed += secondsElapsed;

			if (notifElapsed >= notifCycleDuration) {
				notifElapsed = 0;
				unregisterServices();
			}
		}

		if (twitterActive) {
			twitterElapsed += secondsElapsed;

			if (twitterElapsed >= twitterCycleDuration) {
				twitterElapsed = 0;
				// Ends the feed and replays any parked notification.
				createScheduleTasks();
			}
		}
	}

	@Override
	public boolean onCommand(Context context, Bundle bundle) {
		System.out.println("Notification Received");
		// Kept for the click handlers, which read it after the notification has been shown.
		notificationBundle = bundle;
		String service = bundle.getString("service");

		// Only sms or email, while visible and with no feed running, show at once. Every other
		// case is parked in pendingService, replacing any earlier parked service.
		if (displayed && (twitterActive == false)) {

			if (service.equalsIgnoreCase("sms")
					|| service.equalsIgnoreCase("email")) {
				scheduleByName(service);
			} else {
				pendingService = service;
			}
		} else {
			pendingService = service;
		}

		return true;
	}

	/**
	 * Last visibility reported to onVisibilityChanged; onCommand uses it to choose between showing
	 * and parking.
	 */
	protected boolean displayed;

	@Override
	public void onVisibilityChanged(boolean isVisible) {
		super.onVisibilityChanged(isVisible);
		
		displayed = isVisible;
		CustomAnalyticsTracker tracker = CustomAnalyticsTracker.getInstance(getContext());
		
		if(isVisible){
			shownAt = System.currentTimeMillis();
			tracker.trackScreen("Wallpaper_shown");
	
		} else {
			hiddenAt = System.currentTimeMillis();
			// Display time in milliseconds is the hide time minus the last show time.
			displayTime = hiddenAt - shownAt;
			tracker.trackTimingEvent("livewallpaper", displayTime,
					"display_time", null);

		}
		
		if (DataCollection.isDataCollectionEnabled(getPrefs(getContext()))){
			if (displayed) {
				
				Log.v("LWP_ACTION", "dailyusage");
				EventTracker.trackLwpActive(getContext());
			}
		}
		// A parked service is replayed on any visibility change, whether the wallpaper became
		// visible or hidden.
		if ((pendingService != null)
				&& (pendingService.equalsIgnoreCase("") == false)) {
			scheduleByName(pendingService);
			pendingService = "";
		}

		if (isVisible) {
			settingsIcon.setHidden(false);

			// At exactly 0 alpha, onFrameUpdate would hide the icon again on the next frame,
			// before the fade-in raises it. 0.01 keeps it on the idle path.
			if (settingsIcon.getAlpha() == 0) {
				settingsIcon.setAlpha(0.01f);
			}
			
			idleElapsed = 0;

			if (currentTween != null) {
				tweenManager.killTarget(settingsIcon, ENGINE_ALPHA);
			}

			currentTween = Tween
					.to(settingsIcon, ENGINE_ALPHA, tweenSpeed).target(1.0f)
					.start(tweenManager);

			// Each time the wallpaper becomes visible, all video planes are put back in place,
			// leaving only the current one visible.
			resetVideos();
		}
	}

	private SharedPreferences getPrefs(Context context) {
		return context.getSharedPreferences("messi_settings",
				Context.MODE_PRIVATE);
	}

	/**
	 * Only sms or email with their flag enabled start a notification; anything else is dropped
	 * without being parked. notificationActive is not checked here.
	 */
	private void scheduleByName(String service) {
		if (service.equalsIgnoreCase("sms") && smsEnabled) {
			smsPending = true;
			emailPending = false;
			notificationActive = true;
			// false selects the SMS text and icon, true the email ones.
			showNotification(false);
			System.out.println("SMS TRIGGERED");
		} else if (service.equalsIgnoreCase("email") && emailEnabled) {
			smsPending = false;
			emailPending = true;
			notificationActive = true;
			showNotification(true);
			System.out.println("EMAIL TRIGGERED");
		}
	}

	/*
	 * Hides the notification after it has been displayed.
	 */
	public void unregisterServices() {

		System.out.println("DISABLING NOTIFICATION!");

		animationSet.kill();

		if (animationSet != null) {
			animationSet.kill();
		}

		// Hides the planes of both orientations and resets every notification flag so a new
		// notification can start.
		notifElapsed = 0;
		notificationActive = false;
		smsPending = false;
		emailPending = false;

		// BACKGROUNDS
		notifBackground.setHidden(true);
		notifBackgroundPlayer.setHidden(true);
		notifBackgroundLandscape.setHidden(true);
		notifBackgroundPlayerLandscape.setHidden(true);

		// CORNERS

		notifBottomCorner.setHidden(true);

		notifTopCorner.setHidden(true);

		notifBottomCornerLandscape.setHidden(true);

		notifTopCornerLandscape.setHidden(true);

		// ICONS
		notifEmailIcon.setHidden(true);

		notifTextIcon.setHidden(true);

		// TEXTS
		notifTextSms.setHidden(true);

		notifTextEmail.setHidden(true);
	}

	/*
	 * Hides the twitter feed and shows a pending notification, if any.
	 */
	public void createScheduleTasks() {
		System.out.println("DISABLING TWITTER NOTIFICATION!");

		animationSet.kill();

		if (animationSet != null) {
			animationSet.kill();
		}

		// Resetting twitterElapsed keeps updateTimers from ending the feed again. The settings
		// icon, hidden while the feed runs, is shown again.
		twitterElapsed = 0;
		twitterActive = false;
		settingsIcon.setHidden(false);
		twitterLogo.setHidden(true);
		twitterBlackBox.setHidden(true);
		twitterWhiteBanner.setHidden(true);

		twitterText.setAlpha(0);

		// A notification parked because the feed was running is shown now.
		if ((pendingService != null)
				&& (pendingService.equalsIgnoreCase("") == false)) {
			scheduleByName(pendingService);
			pendingService = "";
		}
	}

	/*
	 * A fling brings the settings icon back.
	 */
	@Override
	public boolean handleEvent(Context context, String actionName, int fingers,
			int delta, int args, Bundle result, boolean multiTouch) {

		// A fling brings the icon back the same way becoming visible does; the event still goes on
		// to the super handler.
		if (actionName.equalsIgnoreCase("ACTION_MOVE_FLING")) {
			settingsIcon.setHidden(false);

			if (settingsIcon.getAlpha() == 0) {
				settingsIcon.setAlpha(0.01f);
			}

			idleElapsed = 0;

			if (currentTween != null) {
				tweenManager.killTarget(settingsIcon, ENGINE_ALPHA);
			}

			currentTween = Tween
					.to(settingsIcon, ENGINE_ALPHA, tweenSpeed).target(1.0f)
					.start(tweenManager);
		}
		return super.handleEvent(context, actionName, fingers, delta, args,
				result, multiTouch);
	}

	/*
	 * Gets called when a mesh is picked on the screen, together with the
	 * action ("click", "doubleClick", ...).
	 */
	@Override
	public void onObjectPicked(BaseObject3D mesh, String actionName) {
		super.onObjectPicked(mesh, actionName);

		System.out.println("Object Picked :> " + mesh.H());

		CustomAnalyticsTracker tracker = CustomAnalyticsTracker.getInstance(getContext());

		// Clicks are handled by priority: an active feed first, then an active notification, then
		// the settings icon. Any click during the feed ends it; a click on the text also opens
		// Twitter.
		if (actionName.equalsIgnoreCase("click")) {

			if (twitterActive == true) {
				if (mesh == twitterText.getObject()) {
					tracker.trackEvent("LWP_INTERACTION", "Click Twitter Feed", "twitter feed", 0);
					getContext().startActivity(createTwitterIntent(getContext()));
					createScheduleTasks();
				} else {
					createScheduleTasks();
				}
			} else if (notificationActive == true) {
				// The overlay is hidden before the matching handler receives the stored bundle.
				if (smsPending) {
					unregisterServices();
					SMSHandler sh = new SMSHandler();
					sh.setUseNewTask(true);
					sh.handle(getContext(), notificationBundle);
				} else if (emailPending) {
					unregisterServices();
					EmailHandler eh = new EmailHandler(getContext());
					eh.handle(getContext(), notificationBundle);
				}
			} else {
				if (mesh == settingsIcon.getObject()) {
					tracker.trackEvent("LWP_INTERACTION", "Click Settings Icon", "settings", 0);
					Intent i = new Intent(getContext(), Settings.class);
					i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					getContext().startActivity(i);
				}
			}
		}
		// Double click either switches video or toggles pause, as set by the tap_effect
		// preference.
		if (actionName.equalsIgnoreCase("doubleClick")) {
			if (switchOnDoubleClick) {
				tracker.trackEvent("LWP_INTERACTION", "Double Click", "switch video", 0);

				scheduleStartupTasks();
			} else {
				if (currentVideo.isPaused()) {
					tracker.trackEvent("LWP_INTERACTION", "Double Click", "unpause video", 0);
					currentVideo.setPaused(false);
				} else {
					tracker.trackEvent("LWP_INTERACTION", "Double Click", "pause video", 0);
					currentVideo.setPaused(true);
				}
			}
		}
	}

	public void scheduleStartupTasks() {
		// Both checks are needed: transitioning stays set until the first frame after the count
		// reaches zero.
		if ((transitionCount == 0) && (transitioning != true)) {

			// The tracked screen name is the 1-based number of the next video. With five videos,
			// videoIndex 4 gives i 0 then 1, so "Video 1"; videoIndex 0 gives "Video 2".
			int i = videoIndex + 1 >= videos.size() ? 0 : videoIndex + 1;
			i++;
			String key = "Video " + (i);

			CustomAnalyticsTracker tracker = CustomAnalyticsTracker
					.getInstance(getContext());
			tracker.trackScreen(key);

			// The outgoing video is stopped and unpaused before its exit. Each effect below
			// advances videoIndex and swaps currentVideo.
			currentVideo.stop();
			currentVideo.setPaused(false);

			transitioning = true;

			// syncSchedules cross-fades, onStart flips, scheduleFetchNextMinute slides right,
			// scheduleDailyFetch slides left, scheduleHourlyFetch slides down, resetDatabase fades
			// through black, refreshDatabase flashes and gallery runs the gallery sequence.
			switch (transition) {
			case CROSS_FADE:
				syncSchedules();
				break;
			case FLIP:
				onStart();
				break;
			case SLIDE_RIGHT:
				scheduleFetchNextMinute();
				break;
			case SLIDE_LEFT:
				scheduleDailyFetch();
				break;
			case SLIDE_DOWN:
				scheduleHourlyFetch();
				break;
			case FADE_TO_BLACK:
				resetDatabase();
				break;
			case FLASH:
				refreshDatabase();
				break;
			case GALLERY:
				gallery();
				break;
			default:
				syncSchedules();
				break;
			}
		}
	}

	/**
	 * Posted by every effect after its duration; its only job is to lower transitionCount.
	 */
	protected Runnable transitionTask = new Runnable() {
		@Override
		public void run() {
			onTransitionEnd();
		}
	};

	/*
	 * Content of the effects
	 */
	protected void syncSchedules() {
		// Cross-fade: the outgoing alpha falls to 0 while the incoming rises from 0 to 1, both
		// over 2.5 s. The end task is posted at 2500 ms, so both tweens finish first.
		transitionCount++;

		new Handler(Looper.getMainLooper()).postDelayed(
				transitionTask, (long) (crossFadeDuration * 1000));

		// Wraps past the end: with five videos, index 4 goes to 0.
		videoIndex++;

		if (videoIndex >= videos.size()) {
			videoIndex = 0;
		}

		Tween
				.to(currentVideo, ENGINE_ALPHA,
						crossFadeDuration).target(0).start(tweenManager);
		currentVideo = ((GLPlaneAnimationGraphicEngine) videos
				.get(videoIndex));

		currentVideo.setActive(true);
		currentVideo.setAlpha(0);
		currentVideo.play(1);

		Tween
				.to(currentVideo, ENGINE_ALPHA,
						crossFadeDuration).target(1).start(tweenManager);
	}

	protected void onStart() {
		// Flip: outgoing SCALE_Y tweens to 180 over flipDuration and is made transparent when that
		// ends. The incoming video gets 180 on its object, again by set tween at transitionDelay,
		// then tweens to 360 over flipDuration.
		transitionCount++;

		new Handler(Looper.getMainLooper()).postDelayed(
				transitionTask, (long) (flipDuration * 1000));

		videoIndex++;

		if (videoIndex >= videos.size()) {
			videoIndex = 0;
		}

		Tween.to(currentVideo, SCALE_Y,
				flipDuration).target(180.0f).start(tweenManager);
		Tween.set(currentVideo, ENGINE_ALPHA)
				.target(0.0f).delay(flipDuration).start(tweenManager);
		currentVideo = (GLPlaneAnimationGraphicEngine) videos
				.get(videoIndex);
		currentVideo.setActive(true);
		currentVideo.setAlpha(1);
		currentVideo.getObject().h(180);
		currentVideo.play(1);
		Tween.set(currentVideo, ENGINE_ALPHA)
				.target(1.0f).delay(transitionDelay).start(tweenManager);
		Tween.set(currentVideo, SCALE_Y)
				.target(180.0f).delay(transitionDelay).start(tweenManager);

		Tween.to(currentVideo, SCALE_Y, flipDuration)
				.target(360.0f).start(tweenManager);
	}

	protected void scheduleFetchNextMinute() {
		// Slide right, using relative moves. The outgoing video moves one plane width right over
		// 1.5 s and turns transparent at the end; the incoming starts at minus one width and moves
		// one width right. Example: width 2 moves outgoing 0→2 and incoming −2→0.
		transitionCount++;

		new Handler(Looper.getMainLooper()).postDelayed(
				transitionTask, (long) (slideDuration * 1000));

		videoIndex++;

		if (videoIndex >= videos.size()) {
			videoIndex = 0;
		}

		Tween.to(currentVideo, POSITION_X,
				slideDuration).targetRelative(currentVideo.getWidth())
				.start(tweenManager);
		Tween.set(currentVideo, ENGINE_ALPHA)
				.target(0).delay(slideDuration).start(tweenManager);
		currentVideo = (GLPlaneAnimationGraphicEngine) videos
				.get(videoIndex);
		currentVideo.setActive(true);
		currentVideo.setAlpha(1.0f);
		currentVideo.getObject().d(-currentVideo.getWidth());
		currentVideo.play(1);
		Tween.set(currentVideo, ENGINE_ALPHA)
				.target(1).delay(transitionDelay).start(tweenManager);

		Tween
				.set(currentVideo, POSITION_X)
				.target(-currentVideo.getWidth())
				.delay(transitionDelay).start(tweenManager);

		Tween.to(currentVideo, POSITION_X,
				slideDuration).targetRelative(currentVideo.getWidth())
				.start(tweenManager);
	}

	protected void scheduleDailyFetch() {
		// Slide left mirrors slide right: the outgoing video moves minus one width, and the
		// incoming starts one width to the right and moves one width left.
		transitionCount++;

		new Handler(Looper.getMainLooper()).postDelayed(
				transitionTask, (long) (slideDuration * 1000));

		videoIndex++;

		if (videoIndex >= videos.size()) {
			videoIndex = 0;
		}

		Tween.to(currentVideo, POSITION_X,
				slideDuration).targetRelative(-currentVideo.getWidth())
				.start(tweenManager);
		Tween.set(currentVideo, ENGINE_ALPHA)
				.target(0).delay(slideDuration).start(tweenManager);
		currentVideo = (GLPlaneAnimationGraphicEngine) videos
				.get(videoIndex);
		currentVideo.setActive(true);
		currentVideo.setAlpha(1);
		currentVideo.getObject().d(currentVideo.getWidth());
		currentVideo.play(1);
		Tween.set(currentVideo, ENGINE_ALPHA)
				.target(1).delay(transitionDelay).start(tweenManager);
		Tween
				.set(currentVideo, POSITION_X)
				.target(currentVideo.getWidth())
				.delay(transitionDelay).start(tweenManager);

		Tween.to(currentVideo, POSITION_X,
				slideDuration).targetRelative(-currentVideo.getWidth())
				.start(tweenManager);
	}

	protected void scheduleHourlyFetch() {
		// Slide down: the outgoing video moves one plane height down; the incoming starts one
		// height up and moves one height down.
		transitionCount++;

		new Handler(Looper.getMainLooper()).postDelayed(
				transitionTask, (long) (slideDuration * 1000));

		videoIndex++;

		if (videoIndex >= videos.size()) {
			videoIndex = 0;
		}

		Tween.to(currentVideo, POSITION_Y,
				slideDuration).targetRelative(-currentVideo.getHeight())
				.start(tweenManager);
		Tween.set(currentVideo, ENGINE_ALPHA)
				.target(0).delay(slideDuration).start(tweenManager);
		currentVideo = (GLPlaneAnimationGraphicEngine) videos
				.get(videoIndex);
		currentVideo.setActive(true);
		currentVideo.setAlpha(1);
		currentVideo.getObject().e(currentVideo.getHeight());
		currentVideo.play(1);
		Tween.set(currentVideo, ENGINE_ALPHA)
				.target(1).delay(transitionDelay).start(tweenManager);
		Tween
				.set(currentVideo, POSITION_Y)
				.target(currentVideo.getHeight())
				.delay(transitionDelay).start(tweenManager);
		Tween.to(currentVideo, POSITION_Y,
				slideDuration).targetRelative(-currentVideo.getHeight())
				.start(tweenManager);
	}

	protected void resetDatabase() {
		// Fade through black: the outgoing alpha falls over 0–0.5 s, and the incoming is held at
		// 0, then rises over 0.5–1.0 s. The end task fires at 1000 ms.
		transitionCount++;

		new Handler(Looper.getMainLooper()).postDelayed(
				transitionTask, (long) ((fadeDuration * 2) * 1000));

		videoIndex++;

		if (videoIndex >= videos.size()) {
			videoIndex = 0;
		}

		Tween
				.to(currentVideo, ENGINE_ALPHA, fadeDuration)
				.target(0).start(tweenManager);
		currentVideo = (GLPlaneAnimationGraphicEngine) videos
				.get(videoIndex);
		currentVideo.setActive(true);
		currentVideo.setAlpha(0);
		currentVideo.play(1);

		Tween
				.set(currentVideo, ENGINE_ALPHA)
				.target(0).delay(0.1f).start(tweenManager);

		Tween
				.to(currentVideo, ENGINE_ALPHA, fadeDuration)
				.target(1).delay(fadeDuration).start(tweenManager);
	}

	protected void refreshDatabase() {
		// Flash with flashDuration 0.75: the flash plane rises to opaque over 0–0.375 s and falls
		// back over 0.375–0.75 s. The end task fires at 750 ms.
		transitionCount++;

		new Handler(Looper.getMainLooper()).postDelayed(
				transitionTask, (long) (flashDuration * 1000));

		videoIndex++;

		if (videoIndex >= videos.size()) {
			videoIndex = 0;
		}

		flashPlane.setAlpha(0);

		Tween.to(this.flashPlane, ENGINE_ALPHA,
				flashDuration * 0.5f).target(1).start(tweenManager);
		Tween
				.to(this.flashPlane, ENGINE_ALPHA,
						flashDuration * 0.5f).target(0)
				.delay(flashDuration * 0.5f).start(tweenManager);
		// The outgoing video vanishes at the flash peak, 0.375 s in, while the flash plane covers
		// it.
		Tween.set(this.currentVideo, ENGINE_ALPHA)
				.target(0).delay(flashDuration * 0.5f).start(tweenManager);

		this.currentVideo = ((GLPlaneAnimationGraphicEngine) this.videos
				.get(this.videoIndex));
		this.currentVideo.setActive(true);
		this.currentVideo.setAlpha(0);
		this.currentVideo.play(1);

		// Tween engine delays add up, so the incoming video appears at 0.1 + 0.375 = 0.475 s, just
		// after the outgoing one vanished.
		Tween
				.set(currentVideo, ENGINE_ALPHA)
				.target(1).delay(0.1f).delay(flashDuration * 0.5f)
				.start(tweenManager);
	}

	protected void gallery() {
		// Gallery: the end task is posted at 1500 ms, and the three phases take 0.495 s each,
		// 1.485 s in all. The timeline ends just before the count drops.
		transitionCount++;

		new Handler(Looper.getMainLooper()).postDelayed(
				transitionTask, (long) (galleryDuration * 1000));

		// The outgoing plane is kept in hPlane because currentVideo is reassigned below, and both
		// planes are animated together.
		GLPlaneAnimationGraphicEngine hPlane = this.currentVideo;
		videoIndex++;

		if (videoIndex >= videos.size()) {
			videoIndex = 0;
		}

		currentVideo = (GLPlaneAnimationGraphicEngine) videos
				.get(videoIndex);
		currentVideo.setActive(true);
		currentVideo.setAlpha(1);
		// The incoming video starts 1.1 plane widths right of the object's origin, at home Y and
		// Z. The set tween at transitionDelay then places it 1.1 widths right of home X.
		currentVideo.getObject().d(currentVideo.getWidth() * 1.1f);
		currentVideo.getObject().e(videoY);
		currentVideo.getObject().f(videoZ);
		currentVideo.play(1);

		Tween.set(currentVideo, ENGINE_ALPHA)
				.target(1).delay(transitionDelay).start(tweenManager);
		Tween
				.set(currentVideo, POSITION_XYZ)
				.target(videoX + currentVideo.getWidth() * 1.1f,
						videoY, videoZ).delay(transitionDelay)
				.start(tweenManager);
		// Phase one tweens SCALE_Y of both planes to 45 and pushes them in Z, incoming by one
		// width and outgoing by two. Phase two moves both one width left and one more in Z. Phase
		// three returns the incoming video to the home position with SCALE_Y 0.
		Timeline
				.createSequence().beginParallel()
				.push(Tween.to(currentVideo, SCALE_Y,
						galleryDuration * 0.33f).target(45))
				.push(Tween.to(hPlane, SCALE_Y,
						galleryDuration * 0.33f).target(45))
				.push(Tween.to(currentVideo, POSITION_Z,
						galleryDuration * 0.33f).targetRelative(
						currentVideo.getWidth()))
				.push(Tween.to(hPlane, POSITION_Z,
						galleryDuration * 0.33f).targetRelative(
						currentVideo.getWidth() * 2)).end()
				.beginParallel()
				.push(Tween.to(currentVideo, POSITION_XYZ,
						galleryDuration * 0.33f).targetRelative(
						-currentVideo.getWidth(), 0,
						+currentVideo.getWidth()))
				.push(Tween.to(hPlane, POSITION_XYZ,
						galleryDuration * 0.33f).targetRelative(
						-currentVideo.getWidth(), 0,
						+currentVideo.getWidth())).end().beginParallel()
				.push(Tween.to(currentVideo, POSITION_XYZ,
						galleryDuration * 0.33f).target(
						videoX, videoY, videoZ))
				.push(Tween.to(currentVideo, SCALE_Y,
						galleryDuration * 0.33f).target(0)).end()
				.start(tweenManager);
	}

	public void loadPreferences() {
		SharedPreferences prefs = this.getContext().getSharedPreferences(
				"messi_settings", Context.MODE_PRIVATE);

		// An unknown value leaves the current transition unchanged.
		String effect = prefs.getString(
				"transition_effect", "7");

		if (effect.equalsIgnoreCase("0")) {
			transition = TRANSITION_TYPE.CROSS_FADE;
		} else if (effect.equalsIgnoreCase("1")) {
			transition = TRANSITION_TYPE.FLIP;
		} else if (effect.equalsIgnoreCase("2")) {
			transition = TRANSITION_TYPE.SLIDE_RIGHT;
		} else if (effect.equalsIgnoreCase("3")) {
			transition = TRANSITION_TYPE.SLIDE_DOWN;
		} else if (effect.equalsIgnoreCase("4")) {
			transition = TRANSITION_TYPE.FADE_TO_BLACK;
		} else if (effect.equalsIgnoreCase("5")) {
			transition = TRANSITION_TYPE.FLASH;
		} else if (effect.equalsIgnoreCase("6")) {
			transition = TRANSITION_TYPE.GALLERY;
		} else if (effect.equalsIgnoreCase("7")) {
			transition = TRANSITION_TYPE.SLIDE_LEFT;
		}

		// Both kinds start disabled, and only values listed in notification_list enable them. A
		// null split leaves both off.
		smsEnabled = false;
		emailEnabled = false;

		String prefNotificationsKey = prefs.getString(
				"notification_list",
				"0OV=I=XseparatorX=I=VO1");
		String[] notificationValues = ImageListPreferenceMultiSelect
				.splitValues(prefNotificationsKey);

		if (notificationValues != null) {
			for (int i = 0; i < notificationValues.length; i++) {
				if (notificationValues[i].equalsIgnoreCase("0")) {
					smsEnabled = true;
				} else if (notificationValues[i].equalsIgnoreCase("1")) {
					emailEnabled = true;
				}
			}
		}
		// tap_effect 0 switches video on double click, while 1, the default, toggles pause. Other
		// values keep the current setting.
		String interactionEffect = prefs.getString(
				"tap_effect", "1");

		if (interactionEffect.equalsIgnoreCase("0")) {
			switchOnDoubleClick = true;
		} else if (interactionEffect.equalsIgnoreCase("1")) {
			switchOnDoubleClick = false;
		}

		// Puts the current video back at home with a zero triple and replays it from its current
		// frame, undoing a half-finished effect. It also clears the flash plane.
		currentVideo.setAlpha(1f);
		currentVideo.getObject().b(videoX, videoY, videoZ);
		currentVideo.getObject().c(0, 0, 0);
		currentVideo.play(1, false, currentVideo.getFrameIndex());

		flashPlane.setAlpha(0);
	}

	public void onTransitionEnd() {
		// Clamped at zero, so an extra call cannot leave the count negative and block
		// scheduleStartupTasks.
		transitionCount--;

		if (transitionCount <= 0) {
			transitionCount = 0;
		}
	}

	/**
	 * Timeline of the notification or feed now playing. Each new overlay overwrites it, and the
	 * hide methods kill it.
	 */
	protected Timeline animationSet;

	protected void showNotification(boolean isEmail) {

		// Orientation picks which set of background and corner planes is animated; icons and texts
		// are shared by both.
		Boolean isLandscape = (getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE);

		if (isLandscape) {
			// Backgrounds take the frame in notifFrame and start transparent, so the timeline can
			// fade them in.
			notifBackgroundLandscape.setFrame(notifFrame);
			notifBackgroundLandscape.setFrameChanged(true);
			notifBackgroundLandscape.setAlpha(0);
			notifBackgroundLandscape.setHidden(false);

			notifBackgroundPlayerLandscape.setFrame(notifFrame);
			notifBackgroundPlayerLandscape.setFrameChanged(true);
			notifBackgroundPlayerLandscape.setAlpha(0);
			notifBackgroundPlayerLandscape.setHidden(false);

			notifBottomCornerLandscape.setFrame(notifFrame);
			notifBottomCornerLandscape.getObject()
					.d(notifBottomCorner.getX());
			notifBottomCornerLandscape.setHidden(false);

			notifTopCornerLandscape.setFrame(notifFrame);
			notifTopCornerLandscape.getObject().d(
					notifTopCorner.getX());
			notifTopCornerLandscape.setHidden(false);

		} else {

			notifBackground.setFrame(notifFrame);
			notifBackground.setFrameChanged(true);
			notifBackground.setAlpha(0);
			notifBackground.setHidden(false);

			notifBackgroundPlayer.setFrame(notifFrame);
			notifBackgroundPlayer.setFrameChanged(true);
			notifBackgroundPlayer.setAlpha(0);
			notifBackgroundPlayer.setHidden(false);

			notifBottomCorner.setFrame(notifFrame);
			notifBottomCorner.getObject().d(
					notifBottomCorner.getX());
			notifBottomCorner.setHidden(false);

			notifTopCorner.setFrame(notifFrame);
			notifTopCorner.getObject().d(
					notifTopCorner.getX());
			notifTopCorner.setHidden(false);
		}

		// Icons and texts start hidden; the timeline reveals only the pair matching isEmail.
		notifEmailIcon.setFrame(notifFrame);
		notifEmailIcon.setHidden(true);

		notifTextIcon.setFrame(notifFrame);
		notifTextIcon.setHidden(true);

		notifTextEmail.setHidden(true);
		notifTextSms.setHidden(true);

		Locale loc = Locale.getDefault();

		// the second frame holds the Spanish text
		if (loc.getLanguage().equalsIgnoreCase("es")) {
			notifTextEmail.setFrame(1);
			notifTextSms.setFrame(1);
		} else {
			notifTextEmail.setFrame(0);
			notifTextSms.setFrame(0);
		}

		notifTextEmail.setFrameChanged(true);
		notifTextSms.setFrameChanged(true);

		notifTextEmail.getObject().j(0.1f);
		notifTextSms.getObject().j(0.1f);

		// The backgrounds fade in over 0.75 s. Then the text shows, its ROTATION_XY tweens to 1, 1
		// and the corners slide out, 0.75 s. The icon shows for 3 s. The icon hides, the text
		// returns to 0.1 and the corners return to the portrait corners' X, 0.75 s. The text hides
		// and the backgrounds fade out, 0.75 s. Total: 6 s, as notifCycleDuration.
		animationSet = Timeline
				.createSequence()
				.beginParallel()
				.push(Tween
						.to((isLandscape ? notifBackgroundLandscape : notifBackground),
								ENGINE_ALPHA, notifInDuration).target(1))
				.push(Tween
						.to((isLandscape ? notifBackgroundPlayerLandscape : notifBackgroundPlayer),
								ENGINE_ALPHA, notifInDuration).target(1)).end()
				.push(Tween.set((isEmail ? notifTextEmail : notifTextSms),
						ENGINE_HIDDEN).target(0)).beginParallel()
				.push(Tween.to((isEmail ? notifTextEmail : notifTextSms),
						ROTATION_XY, notifOutDuration).target(1, 1))
				.push(Tween
						.to((isLandscape ? notifTopCornerLandscape : notifTopCorner),
								POSITION_X, notifOutDuration)
						.target(isLandscape ? -80.0f : 100.0f))
				.push(Tween
						.to((isLandscape ? notifBottomCornerLandscape
								: notifBottomCorner), POSITION_X, notifOutDuration)
						.target(isLandscape ? 42.0f : -100.0f)).end()
				.push(Tween.set((isEmail ? notifEmailIcon : notifTextIcon),
						ENGINE_HIDDEN).target(0)).pushPause(notifHoldTime)
				.push(Tween.set((isEmail ? notifEmailIcon : notifTextIcon),
						ENGINE_HIDDEN).target(1)).beginParallel()
				.push(Tween.to((isEmail ? notifTextEmail : notifTextSms),
						ROTATION_XY, notifOutDuration).target(0.1f, 0.1f))
				.push(Tween
						.to((isLandscape ? notifTopCornerLandscape : notifTopCorner),
								POSITION_X, notifOutDuration)
						.target(notifTopCorner.getX()))
				.push(Tween
						.to((isLandscape ? notifBottomCornerLandscape
								: notifBottomCorner), POSITION_X, notifOutDuration)
						.target(notifBottomCorner.getX()))
				.end()
				.push(Tween.set((isEmail ? notifTextEmail : notifTextSms),
						ENGINE_HIDDEN).target(1)).beginParallel()
				.push(Tween
						.to((isLandscape ? notifBackgroundLandscape : notifBackground),
								ENGINE_ALPHA, notifInDuration).target(0))
				.push(Tween
						.to((isLandscape ? notifBackgroundPlayerLandscape : notifBackgroundPlayer),
								ENGINE_ALPHA, notifInDuration).target(0)).end()
				.start(tweenManager);

		// Advances to the other background frame for the next notification: with notifFrameCount 2
		// the frame goes 0, 1, 0 and so on.
		notifFrame++;

		if (notifFrame > (notifFrameCount - 1)) {
			notifFrame = 0;
		}

		textFrame++;

		if (textFrame > (textFrameCount - 1)) {
			textFrame = 0;
		}
	}

	protected void showTwitterFeed() {
		// Guarded, so a second call while the feed runs does nothing.
		if (twitterActive == false) {

			CustomAnalyticsTracker tracker = CustomAnalyticsTracker
					.getInstance(getContext());
			tracker.trackScreen("Tweeter Feed display");

			twitterActive = true;
			settingsIcon.setHidden(true);

			// boxX is the settings icon object's i() value minus 0.55 box widths, and boxStartX is
			// half a width right of boxX. The box slides left from boxStartX into place and back
			// again on exit.
			float boxX = settingsIcon.getObject().i() - twitterBlackBox.getWidth() * 0.55f;
			float boxStartX = boxX + twitterBlackBox.getWidth() * 0.5f;

			twitterBlackBox.getObject().k(0.01f);
			twitterBlackBox.getObject().d(boxStartX);
			twitterBlackBox.setHidden(true);
			twitterWhiteBanner.setHidden(false);
			twitterWhiteBanner.setScale(0, 0, 0);
			twitterWhiteBanner.getObject().e(
					twitterWhiteBanner.getY());
			// Logo and text start transparent, and the logo stays hidden until the timeline
			// reveals it after the box has moved in.
			twitterLogo.setAlpha(0);
			twitterLogo.setHidden(true);
			twitterText.setAlpha(0);

			// The sequence runs 0.5 + 0.75 + 0.75, the 5 s pause, then 0.75 + 0.75 + 0.5, 9 s in
			// all, which equals twitterCycleDuration. updateTimers ends the feed on that timer, so
			// durations here and there must stay in step. Type 15 scales the banner on all three
			// axes (the object's k, l, m), and 23 hides (1) or shows (0) a plane.
			animationSet = Timeline
					.createSequence()
					.push(Tween.to(twitterWhiteBanner, POSITION_Y,
							twitterFadeInTime).target(0))
					.push(Tween.set(twitterBlackBox, ENGINE_HIDDEN)
							.target(0.0f)).beginParallel()
					.push(Tween.to(twitterWhiteBanner, ROTATION_XYZ,
							twitterMoveTime).target(1, 1, 1))
					.push(Tween.to(twitterBlackBox, ROTATION_X,
							twitterMoveTime).target(1))
					.push(Tween.to(twitterBlackBox, POSITION_X, twitterMoveTime)
							.target(boxX)).end()
					.push(Tween.set(twitterLogo, ENGINE_HIDDEN).target(0)).beginParallel()
					.push(Tween.to(twitterLogo, ENGINE_ALPHA, twitterFadeTime)
							.target(1))
					.push(Tween.to(twitterText, ENGINE_ALPHA, twitterFadeTime)
							.target(1)).end().pushPause(twitterHoldTime).beginParallel()
					.push(Tween.to(twitterLogo, ENGINE_ALPHA, twitterFadeTime)
							.target(0))
					.push(Tween.to(twitterText, ENGINE_ALPHA, twitterFadeTime)
							.target(0)).end()
					.push(Tween.set(twitterLogo, ENGINE_HIDDEN).target(1)).beginParallel()
					.push(Tween.to(twitterWhiteBanner, ROTATION_XYZ,
							twitterMoveTime).target(0, 0, 0))
					.push(Tween.to(twitterBlackBox, ROTATION_X,
							twitterMoveTime).target(0.01f))
					.push(Tween.to(twitterBlackBox, POSITION_X, twitterMoveTime)
							.target(boxStartX)).end()
					.push(Tween.set(twitterBlackBox, ENGINE_HIDDEN).target(1))
					.push(Tween.to(twitterWhiteBanner, POSITION_Y,
							twitterFadeInTime).target(twitterWhiteBanner.getY()))
					.push(Tween.set(twitterLogo, ENGINE_HIDDEN).target(0))
					.start(tweenManager);
		}
	}

	@Override
	public void checkOrientation() {
		// Compares against the orientation stored in the base class. On a mismatch it ends any
		// feed or notification and rebuilds the video list for the new orientation, all before
		// super runs.
		if (getContext().getResources().getConfiguration().orientation != orientation) {
			if (twitterActive == true) {
				createScheduleTasks();
			}

			if (notificationActive == true) {
				unregisterServices();
			}

			registerServices();
		}

		super.checkOrientation();
	}

	@Override
	public void onSceneReleased() {
		super.onSceneReleased();
		// The layout is recomputed after the scene is released, with the same rules as on renderer
		// ready.
		resizeLayout();
	}

	public void resizeLayout() {
		DisplayMetrics metrics = getContext().getResources()
				.getDisplayMetrics();
		// Portrait uses 1, landscape width / height: for example 1920 × 1080 gives about 1.78,
		// which enlarges the notification planes' scales and positions.
		float aspectRatio = 1;

		if (getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			aspectRatio = (float) metrics.widthPixels / metrics.heightPixels;
		}

		if (notifBottomCorner != null) {
			if (notifBottomCorner.getObject() != null) {
				scaleEngine(this.notifBottomCorner, aspectRatio);
			}
		}

		if (notifTopCorner != null) {
			if (notifTopCorner.getObject() != null) {
				scaleEngine(this.notifTopCorner, aspectRatio);
			}
		}

		if (notifTextEmail != null) {
			if (notifTextEmail.getObject() != null) {
				scaleEngine(this.notifTextEmail, aspectRatio);
			}

		}
		if (notifTextSms != null) {
			if (notifTextSms.getObject() != null) {
				scaleEngine(this.notifTextSms, aspectRatio);
			}
		}

		if (notifTextIcon != null) {
			if (notifTextIcon.getObject() != null) {
				scaleEngine(this.notifTextIcon, aspectRatio);
				if (getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
					// Landscape moves the message icons further out: X is doubled and Y kept at 60
					// %.
					notifTextIcon.getObject().d(notifTextIcon.getX() * 2.0f);
					notifTextIcon.getObject().e(notifTextIcon.getY() * 0.60f);
				}
			}
		}

		if (notifEmailIcon != null) {
			if (notifEmailIcon.getObject() != null) {
				scaleEngine(this.notifEmailIcon, aspectRatio);
				if (getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
					notifEmailIcon.getObject().d(notifEmailIcon.getX() * 2.0f);
					notifEmailIcon.getObject().e(notifEmailIcon.getY() * 0.60f);
				}
			}
		}

		if (settingsIcon != null) {
			if (getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
				SceneDimensions dimensions = new SceneDimensions(
						getContext(),
						60.0f,
						settingsIcon.getZ(), 1f);

				settingsIcon.resetPosition();

				// d is the scene-space width of 35 % of the icon's absolute X; for X = 0.8 it
				// spans 0.8 to 1.08. The same shift goes to the twitter planes, so the feed keeps
				// its place relative to the icon.
				float vD = dimensions.toSceneX(settingsIcon
						.getX());
				float oD = dimensions
						.toSceneX(settingsIcon.getX()
								+ Math.abs(settingsIcon.getX()
										* 0.35f));

				float d = oD - vD;

				offsetEngine(settingsIcon, d);
				offsetEngine(twitterLogo, d);
				offsetEngine(twitterBlackBox, d);
				offsetEngine(twitterWhiteBanner, d);
				offsetEngine(twitterText, d);
			} else {

				// In portrait, offset 0 just resets each plane and converts its stored X and Y to
				// scene coordinates.
				offsetEngine(settingsIcon, 0.0f);
				offsetEngine(twitterLogo, 0.0f);
				offsetEngine(twitterBlackBox, 0.0f);
				offsetEngine(twitterWhiteBanner, 0.0f);
				offsetEngine(twitterText, 0.0f);

			}
		}
	}

	protected static final float FRAME_SCALE = 0.35f;

	/*
	 * Scale the engine
	 */
	protected void scaleEngine(GLPlaneGraphicEngine graphicEngine, float aspect) {
		// SceneDimensions built at the plane's own Z converts its layout X and Y into scene
		// coordinates.
		SceneDimensions dimensions = new SceneDimensions(getContext(),
				60.0f, graphicEngine.getZ(), 1f);

		// Position and scale are reset first, so each call starts from the reset getX, getY,
		// getScaleX and getScaleY rather than from earlier results.
		graphicEngine.resetPosition();
		graphicEngine.resetScale();

		graphicEngine.getObject().k(
				graphicEngine.getScaleX() * aspect);
		graphicEngine.getObject().l(
				graphicEngine.getScaleY() * aspect);

		graphicEngine.getObject().d(
				dimensions
						.toSceneX(graphicEngine.getX()
								* aspect));
		graphicEngine.getObject().e(
				dimensions.toSceneY(graphicEngine.getY()
						* aspect));

		// Values read back from the object after scaling are saved through storeScaleX and
		// storeScaleY.
		graphicEngine.storeScaleX(graphicEngine.getObject()
				.h());

		graphicEngine.storeScaleY(graphicEngine.getObject().u());
	}

	/*
	 * Offset the engine
	 */
	protected void offsetEngine(GLPlaneGraphicEngine graphicEngine, float offset) {
		// Like scaleEngine without scaling: after the reset, X is shifted by offset before
		// conversion and Y is converted unchanged.
		SceneDimensions dimensions = new SceneDimensions(getContext(),
				60.0f, graphicEngine.getZ(), 1f);
		graphicEngine.resetPosition();
		graphicEngine.getObject().d(
				dimensions
						.toSceneX(graphicEngine.getX()
								+ offset));

		graphicEngine.getObject().e(
				dimensions.toSceneY(graphicEngine.getY()));
	}

	/**
	 * Holds the controller it was built with and reloads its preferences when the preferences
	 * action arrives.
	 */
	public class onEventReceiver extends BroadcastReceiver {
		final MainScenarioController controller;

		public onEventReceiver(MainScenarioController controller) {
			super();
			this.controller = controller;
		}

		@Override
		public void onReceive(Context iContext, Intent iIntent) {
			if (iIntent.getAction().equalsIgnoreCase(
					"com.syvavo.event.preferences")) {
				controller.loadPreferences();
			}
		}
	}

	protected void resetVideos() {
		// Each video's object gets fixed values (0, 0, its own Z, a zero triple and a unit triple)
		// and alpha 0. The current video then gets the same values and alpha 1, so only it stays
		// visible.
		int size = videos.size();

		for (int i = 0; i < size; i++) {
			((GLPlaneAnimationGraphicEngine) videos.get(i)).getObject()
					.d(0);
			((GLPlaneAnimationGraphicEngine) videos.get(i)).getObject()
					.e(0);
			((GLPlaneAnimationGraphicEngine) videos.get(i)).getObject()
					.f(((GLPlaneAnimationGraphicEngine) videos.get(i))
							.getZ());
			((GLPlaneAnimationGraphicEngine) videos.get(i)).getObject()
					.c(0, 0, 0);
			((GLPlaneAnimationGraphicEngine) videos.get(i)).getObject()
					.d(1, 1, 1);
			((GLPlaneAnimationGraphicEngine) videos.get(i)).setAlpha(0);

		}

		this.currentVideo.getObject().d(0);
		this.currentVideo.getObject().e(0);
		this.currentVideo.getObject().c(0, 0, 0);
		this.currentVideo.getObject().d(1, 1, 1);
		this.currentVideo.setAlpha(1);
	}

	/*
	 * Opens the twitter app if installed, the web link otherwise.
	 */
	public Intent createTwitterIntent(final Context ctx) {
		final String userName = ctx.getResources().getString(2131165235);
		Intent intent = new Intent(Intent.ACTION_VIEW,
				Uri.parse("twitter://" + "user?screen_name=" + userName));
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		if (!canResolve(intent)) {
			intent = new Intent(Intent.ACTION_VIEW,
					Uri.parse(ctx.getResources().getString(2131165191)));
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		return intent;
	}

	private boolean canResolve(Intent intent) {
		PackageManager packageManager = getContext().getPackageManager();
		// MATCH_DEFAULT_ONLY counts only activities that accept implicit intents with
		// CATEGORY_DEFAULT, the ones startActivity could launch.
		List<ResolveInfo> resolveInfo = packageManager.queryIntentActivities(
				intent, PackageManager.MATCH_DEFAULT_ONLY);
		return resolveInfo.size() > 0;
	}
}
