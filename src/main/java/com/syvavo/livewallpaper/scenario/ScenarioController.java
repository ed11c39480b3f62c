/*
 * Runs one loaded Scenario for the live wallpaper and forwards renderer, input and sensor
 * callbacks to it. The constructor registers tween accessors, hands itself to the Scheduler
 * singleton and loads the scenario. In non-passive mode it also listens for command broadcasts and
 * media mounts, starts notification services, and queues layer schedules on a single-thread
 * executor once the renderer is ready; passive mode starts only an accelerometer service.
 * Visibility changes toggle the accelerometer, run the schedule validator after a gap of more than
 * two minutes and keep a remote-fetch task queued on the same executor. onDestroy shuts that
 * executor down and unregisters receivers and services.
 */
package com.syvavo.livewallpaper.scenario;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.TweenManager;

import com.syvavo.livewallpaper.db.HomeAppDB;
import com.syvavo.livewallpaper.db.ScheduleCursorHelper;
import com.syvavo.livewallpaper.service.SyvavoContext;
import com.syvavo.livewallpaper.service.NotificationEvent;
import com.syvavo.livewallpaper.service.NotificationListener;
import com.syvavo.livewallpaper.service.NotificationService;
import com.syvavo.livewallpaper.task.FetchRemoteScenarioTask;
import com.syvavo.livewallpaper.task.ScenarioValidatorTask;
import com.syvavo.livewallpaper.task.ScheduleTimerTask;
import com.syvavo.livewallpaper.tween.ATransformable3DTweenAccessor;
import com.syvavo.livewallpaper.tween.GraphicEngineTweenAccessor;
import com.syvavo.livewallpaper.utils.GraphicUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Random;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import org.json.JSONException;
import org.json.JSONObject;

import rajawali.ATransformable3D;
import rajawali.BaseObject3D;
import rajawali.Camera;

import unnamed.BroadcastSender;
import unnamed.ObjectPickListener;
import aurelienribon.tweenengine.Tween;

public class ScenarioController implements ObjectPickListener
{
	private static final int MODE_IDLE = 0;
	private static final int MODE_ACTIVE = 1;
	private static final int MODE_PAUSED = 2;
	private static final int MODE_DEFAULT = MODE_IDLE;

	static final String TAG = ScenarioController.class.getName();
	private static final int DEFAULT_DELAY_MS = 5000;
	private static final int STEP = 1;
	private static final int RESCHEDULE_DELAY_MS = 5000;
	/**
	 * Static, so it is shared by every controller in the process; createScheduleTasks resets it to
	 * 0.
	 */
	private static int scheduleIndex = 0;
	private static int MAX_RETRIES = 5;
	private static int INITIAL_STATE = 0;
	/**
	 * Two minutes in milliseconds (60000 * 2 = 120000): the gap between visibility changes that
	 * must pass before the schedule validator runs again.
	 */
	private static long VALIDATION_INTERVAL_MS = 60000 * 2;
	Context context = null;
	Scenario scenario = null;
	/**
	 * Raw list of started NotificationService instances; unregisterServices casts it back and
	 * stops each one.
	 */
	private ArrayList services = null;
	/**
	 * Null until onRendererReady runs in non-passive mode. Holds the timer tasks queued for
	 * scenario schedules so they can be handed to the validator.
	 */
	private ArrayList scheduleTasks = null;
	/**
	 * One worker thread, so schedule tasks and fetch tasks run one at a time in the order they
	 * fall due.
	 */
	private ScheduledThreadPoolExecutor executor = null;
	/**
	 * -1 makes the first visibility change always pass the interval check in onVisibilityChanged.
	 */
	private long lastValidationTime = -1;
	private Random random = null;
	private boolean passive = false;
	private boolean firstRender = true;
	/**
	 * Only the renderer from the first onRendererReady call is kept; onEvent and addLayer use it.
	 */
	private GLGenericRenderer renderer = null;
	/**
	 * Cleared by clearBusy after a remote fetch succeeds or fails; nothing in this class sets it.
	 */
	private AtomicBoolean busy = new AtomicBoolean(false);
    private BroadcastReceiver eventReceiver = null;
    private BroadcastReceiver sdReceiver = null;
    /**
     * Pending remote fetch. onVisibilityChanged replaces it when it reports ready, or schedules
     * the daily fetch when it is null.
     */
    private FetchRemoteScenarioTask fetchTask = null;
    /**
     * -1 matches no Configuration orientation value, so the first checkOrientation call always
     * counts as a change.
     */
    protected int orientation = -1;
	protected NotificationService accelerometerService = null;
	/**
	 * Gate for accelerometer input; AccelerometerListener drops readings while this is false.
	 */
	protected boolean active = true;
	protected final TweenManager tweenManager;

	/**
	 * Fields and tween accessors are set up before initScenario runs, because initScenario may
	 * start services and a subclass's loadScenario override runs from here. Tween.registerAccessor
	 * is static, so every instance registers the same accessor classes globally again.
	 */
	public ScenarioController(Context context, String scenario, boolean passive) {
		this.context = context;
		this.services = new ArrayList();
		this.executor = new ScheduledThreadPoolExecutor(1);
		this.random = new Random();
		this.passive = passive;
		this.firstRender = true;
		this.fetchTask = null;
		tweenManager = new TweenManager();
		Tween.registerAccessor(GraphicEngine.class, new GraphicEngineTweenAccessor());
        Tween.registerAccessor(ATransformable3D.class, new ATransformable3DTweenAccessor());
		
		// The Scheduler singleton receives this controller before any scenario is loaded.
		Scheduler.getInstance().setController(this);
		initScenario(scenario);
	}

	public void initScenario(String scenario) {
		loadScenario(scenario);
		if (!passive) {
			eventReceiver = new ScenarioController.onEventReceiver();
	        // Receives command broadcasts, which onEventReceiver turns into immediate or scheduled
	        // events.
	        BroadcastSender.getInstance(context).registerReceiver(eventReceiver, new IntentFilter("com.homeapp.event.child"));	
			sdReceiver = new onEventReceiverSD();
			// SD card was mounted
			IntentFilter intent = new IntentFilter(Intent.ACTION_MEDIA_MOUNTED);
			// Media intents carry a file: URI, so the filter needs the file scheme or it will not
			// match the mounted broadcast.
			intent.addDataScheme("file");
			context.registerReceiver(sdReceiver, new IntentFilter(intent));
	        registerServices();
	        onStart();
		} else {
			// Passive mode starts only the accelerometer. It is not stored in
			// accelerometerService, so setVisible never starts or stops it, but unregisterServices
			// still stops it through the services list.
			Service[] services = getScenario().getServices();
			for (Service service : services) {
				if (service.getName().equalsIgnoreCase("accelerometer")) {
		
					NotificationService accelerometer = (NotificationService) SyvavoContext.getService(context, "accelerometer");
					accelerometer.start(context);
					accelerometer.setListener(new AccelerometerListener());
					this.services.add(accelerometer);
				}
			}
		}
	}

	/**
	 * Called each time the renderer is ready. In non-passive mode schedules are queued again on
	 * every call, and scheduleTasks is replaced with a fresh list.
	 */
	public void onRendererReady(GLGenericRenderer renderer) {
		if(firstRender) {
			this.renderer = renderer;
			firstRender = false;
		}
		scenario.onRendererReady(context, renderer);
		// orientation still holds its previous value here. On the first call it is -1, so
		// checkOrientation always releases the scene and calls onResize before the stored value is
		// set.
		checkOrientation();
        orientation = getContext().getResources().getConfiguration().orientation;

		if (!passive) {
		    // check if we have pending layer schedules
		    if (scenario.getSchedules().length > 0) {
		    	// The capacity is only a sizing hint; createScheduleTasks fills the list from
		    	// getSchedules, not from the state schedules.
		    	scheduleTasks = new ArrayList(scenario.getStateSchedules().length);
		    	createScheduleTasks();
		    } else {
		    	scheduleTasks = new ArrayList();
		    }
		}
	}

	/**
	 * Forwards the change, refreshes the schedule database, then runs onDestroy, which shuts the
	 * executor down and unregisters receivers and services.
	 */
	public void onRendererChanged(GLGenericRenderer renderer) {
		scenario.onRendererChanged(context, renderer);
		refreshDatabase();
		onDestroy(context);
	}

	/**
	 * Only the accelerometer registered by registerServices is started or stopped; with none
	 * registered this does nothing.
	 */
	protected void setVisible(boolean val) {
		if (val == true) {
			if (accelerometerService != null) {
				accelerometerService.start(getContext());
			}
		} else {
			if (accelerometerService != null) {
				accelerometerService.stop(getContext());
			}
		}
	}

	/**
	 * shutdownNow cancels every queued schedule and fetch task and interrupts a running one; after
	 * that the executor rejects new tasks. sdReceiver is nulled because unregistering the same
	 * receiver twice with Context.unregisterReceiver throws IllegalArgumentException.
	 */
	public void onDestroy(Context context) {
		executor.shutdownNow();
		if (!passive && eventReceiver != null) {
			BroadcastSender.getInstance(context).unregisterReceiver(eventReceiver);
		}
		if (!passive && sdReceiver != null) {
			getContext().unregisterReceiver(sdReceiver);
			sdReceiver = null;
		}
		unregisterServices();
	}

	public Context getContext() {
		return context;
	}

	public Scenario getScenario() {
		return scenario;
	}

	/**
	 * Matches service names case-insensitively and starts each known one before attaching its
	 * listener; unknown names are skipped. Sms starts only when the device reports telephony. Sms,
	 * notification, call and email all report through RendererNotificationListener to onCommand,
	 * which does nothing in this class but return true.
	 */
	private void registerServices() {
		Service[] services = getScenario().getServices();
		for (Service service : services) {
			if (service.getName().equalsIgnoreCase("sms")) {
				if(getContext().getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEPHONY)) {
					NotificationService sms = (NotificationService) SyvavoContext.getService(context, "sms");
					sms.start(context);
					sms.setListener(new RendererNotificationListener());
					this.services.add(sms);
				}
			} else if (service.getName().equalsIgnoreCase("notification")) {
				NotificationService notification = (NotificationService) SyvavoContext.getService(context, "notification");
				notification.start(context);
				notification.setListener(new RendererNotificationListener());
				this.services.add(notification);
			} else if (service.getName().equalsIgnoreCase("call")) {
				NotificationService call = (NotificationService) SyvavoContext.getService(context, "call");
				call.start(context);
				call.setListener(new RendererNotificationListener());
				this.services.add(call);
			} else if (service.getName().equalsIgnoreCase("email")) {
				NotificationService email = (NotificationService) SyvavoContext.getService(context, "email");
				email.start(context);
				email.setListener(new RendererNotificationListener());
				this.services.add(email);
			} else if (service.getName().equalsIgnoreCase("accelerometer")) {
				NotificationService accelerometer = (NotificationService) SyvavoContext.getService(context, "accelerometer");
				accelerometer.start(context);
				accelerometer.setListener(new AccelerometerListener());
				this.services.add(accelerometer);
				// Kept separately so that setVisible can start and stop it along with wallpaper
				// visibility.
				this.accelerometerService = accelerometer;
			}
		}		
	}

	/**
	 * Dropping accelerometerService makes later setVisible calls do nothing.
	 */
	private void unregisterServices() {
		for (NotificationService service : (ArrayList<NotificationService>) this.services) {
			service.stop(context);
		}
		this.services.clear();
		this.accelerometerService = null;
	}

	/**
	 * Returning false leaves the touch unconsumed.
	 */
	public boolean onTouchEvent(MotionEvent event) {
		return false;
	}

	public void onTouchEnd(MotionEvent event) {
		return;
	}

	public void dispatchEvent(Context context, JSONObject commandObj){
		scenario.dispatchEvent(context, commandObj);
	}

	/**
	 * Queues each schedule to run when it is due, and keeps its task in scheduleTasks, where the
	 * validator can start it early while it is active. The static scheduleIndex is reset for every
	 * instance.
	 */
	private void createScheduleTasks() {		
		for (Schedule schedule : scenario.getSchedules()) {
			Runnable task = new ScheduleRunnable(context, schedule);
			ScheduleTimerTask timerTask = new ScheduleTimerTask(schedule, task);
			scheduleTasks.add(timerTask);
			// getWhen is used as a delay in milliseconds from now; for example, 30000 runs the
			// schedule 30 s after the renderer is ready.
			executor.schedule(timerTask, schedule.getWhen(), TimeUnit.MILLISECONDS);
		}
		scheduleIndex = 0;		
	}
	
	/**
	 * Ignores each schedule's own time and spaces the schedules DEFAULT_DELAY_MS apart, starting
	 * at 5 s: three schedules run at 5000, 10000 and 15000 ms.
	 */
	private void scheduleStartupTasks() {
		Schedule[] schedules = scenario.getSchedules();
		long delay = DEFAULT_DELAY_MS;
		for (Schedule schedule : schedules) {
			Runnable task = new ScheduleRunnable(context, schedule);
			ScheduleTimerTask timerTask = new ScheduleTimerTask(schedule, task);
			scheduleTasks.add(timerTask);
			executor.schedule(timerTask, delay, TimeUnit.MILLISECONDS);
			delay += DEFAULT_DELAY_MS;
		}		
	}
	
	/**
	 * Queues only the state schedules whose state equals name, ignoring case, each after its
	 * getWhen delay.
	 */
	private void scheduleByName(String name) {
		Schedule[] schedules = scenario.getStateSchedules();		
		for (Schedule schedule : schedules) {
			if (schedule.getState().equalsIgnoreCase(name)) {
				Runnable task = new ScheduleRunnable(context, schedule);
				ScheduleTimerTask timerTask = new ScheduleTimerTask(schedule, task);
				scheduleTasks.add(timerTask);
				executor.schedule(timerTask, schedule.getWhen(), TimeUnit.MILLISECONDS);
			}
		}				
	}
	
	/**
	 * Queues a single schedule without adding it to scheduleTasks, so it is not among the tasks
	 * handed to the validator.
	 */
	public void scheduleOne(Schedule schedule) {
		Runnable task = new ScheduleRunnable(context, schedule);
		ScheduleTimerTask timerTask = new ScheduleTimerTask(schedule, task);
		executor.schedule(timerTask, schedule.getWhen(), TimeUnit.MILLISECONDS);		
	}
 	
	/**
	 * Reconciles schedules with the database. With no stored rows, it stores one row per scenario
	 * schedule, applies expired ones to their layer at once and queues the rest. With stored rows,
	 * it rebuilds each Schedule from its row and applies only the expired ones; unexpired rows are
	 * not queued here.
	 */
	private void syncSchedules() {
		HomeAppDB db = new HomeAppDB(context);
		db.open();
		Cursor c = db.getSchedules();
		if (c.getCount() == 0) {
			Schedule[] schedules = scenario.getSchedules();
			for (Schedule schedule : schedules) {
				db.insertSchedule(schedule.getAction(), schedule.getTimestamp(), schedule.getWhen(), schedule.getLayer(), schedule.getNotification(), schedule.getClazz(), schedule.getParameters().toString());
				if (schedule.isExpired()) {
					AbstractLayer l = scenario.getLayer(schedule.getLayer());
					schedule.applyToLayer(l);				
		        } else {
		        	Runnable task = new ScheduleRunnable(context, schedule);
		        	ScheduleTimerTask timerTask = new ScheduleTimerTask(schedule, task);
		    		scheduleTasks.add(timerTask);
		    		executor.schedule(timerTask, schedule.getWhen(), TimeUnit.MILLISECONDS);	        	
		        }
			}
		} else {
			Calendar.getInstance().getTime();
			for (boolean hasRow = c.moveToFirst(); hasRow; hasRow = c.moveToNext()) {
				ScheduleCursorHelper sc = new ScheduleCursorHelper(c);
				AbstractLayer l = scenario.getLayer(sc.getLayer());
				try {
					Schedule s = new Schedule(context, sc.getAction(), sc.getState(), sc.getTimestamp(), sc.getWhen(), sc.getLayer(), sc.getNotification(), sc.getClassName(), new JSONObject(sc.getParameters()));
					if (s.isExpired()) {
						s.applyToLayer(l);				
			        }
				} catch (JSONException e) {
					// A row with unparsable parameters is skipped, and the remaining rows are
					// still processed.
					e.printStackTrace();
				}				
			}
		}
		c.close();
		db.close();
	}
	
	private void onStart() {
	}
			
	/**
	 * The delay is the difference between now and one minute later. The second Calendar is read
	 * after now, so the delay is 60000 ms or a few milliseconds more.
	 */
	private void scheduleFetchNextMinute() {
		long now = Calendar.getInstance().getTimeInMillis();		
		Calendar when = Calendar.getInstance();
		when.add(Calendar.MINUTE, 1);
		executor.schedule(new FetchRemoteScenarioTask(this), when.getTimeInMillis() - now, TimeUnit.MILLISECONDS);
	}
	
	/**
	 * Targets tomorrow at a random hour from 1 to 5 (nextInt(5) yields 0 to 4), with minute and
	 * second set to zero and milliseconds left as they are. For example, at 22:30 with nextInt
	 * returning 2, the fetch is due tomorrow at 03:00, a delay of about 4.5 hours. The task
	 * receives the start time and delay as well as being queued with that delay.
	 */
	private void scheduleDailyFetch() {
		long now = Calendar.getInstance().getTimeInMillis();		
		Calendar when = Calendar.getInstance();
        when.add(Calendar.DAY_OF_YEAR, 1);
        when.set(Calendar.HOUR_OF_DAY, random.nextInt(5) + 1);
        when.set(Calendar.MINUTE, 0);
        when.set(Calendar.SECOND, 0);
        fetchTask = new FetchRemoteScenarioTask(this, now, when.getTimeInMillis() - now);
		executor.schedule(fetchTask, when.getTimeInMillis() - now, TimeUnit.MILLISECONDS);
	}
    
    /**
     * Due one hour from now, about 3600000 ms; Calendar.add carries into the next day when needed.
     */
    private void scheduleHourlyFetch() {
		long now = Calendar.getInstance().getTimeInMillis();		
		Calendar when = Calendar.getInstance();
        when.add(Calendar.HOUR, 1);
        fetchTask = new FetchRemoteScenarioTask(this, now, when.getTimeInMillis() - now);
		executor.schedule(fetchTask, when.getTimeInMillis() - now, TimeUnit.MILLISECONDS);
    }
    
    public void broadcastDestroy() {
    	BroadcastSender.getInstance(context).sendBroadcast(new Intent("com.homeapp.event.destroy.scene"));
    }
 
    /**
     * Runs one schedule on the executor thread. It applies the schedule to the layer it names,
     * shows its notification with the scenario name, then records it through updateSchedule. It
     * reads the controller's scenario field at run time, not when it was queued, and it does not
     * store its context argument. Any Throwable is printed and swallowed.
     */
    public class ScheduleRunnable implements Runnable {
    	private Schedule schedule = null;
    	public ScheduleRunnable(Context context, Schedule schedule) {
    		this.schedule = schedule;
    	}
    	@Override
    	public void run() {    		
			try {
				AbstractLayer l = scenario.getLayer(schedule.getLayer());
				schedule.applyToLayer(l);
				GraphicUtil.showNotification(context, schedule.getNotification(), scenario.getName());
		    	HomeAppDB db = new HomeAppDB(context);
		    	db.open();
		    	db.updateSchedule(schedule.getAction(), schedule.getTimestamp(), schedule.getWhen(), schedule.getLayer());
		    	db.close();
			} catch (Throwable e) {
				e.printStackTrace();
			}
    	}
    }

    public void onLayerChanged(AbstractLayer layer) {
    }

	/** A layer added to the scenario at run time is loaded into the renderer. */
	public void addLayer(AbstractLayer layer) {
		if (renderer != null) layer.onLoad(context, renderer);
	}

	/** The remote scenario was stored; the next load of the default scenario uses it. */
	public void onScenarioFetched() {
		clearBusy();
	}

	public void onScenarioFetchFailed() {
		clearBusy();
	}

   	/**
   	 * The value returned by getAndSet is ignored, so this only stores false.
   	 */
   	public void clearBusy() {
   		busy.getAndSet(false);
   	}
   	
   	/**
   	 * Errors are printed and not rethrown, here and in refreshDatabase.
   	 */
   	private void resetDatabase() {
   		try {
   			HomeAppDB db = new HomeAppDB(context);
   			db.open();
   			db.reset();
   			db.close();	
   			
   		} catch (Throwable e) {
   			e.printStackTrace();
   		}
   	}
   	
   	private void refreshDatabase() {
   		try {
   			HomeAppDB db = new HomeAppDB(context);
   			db.open();
   			db.refresh();
   			db.close();	
   			
   		} catch (Throwable e) {
   			e.printStackTrace();
   		}
   	}

	/**
	 * The scenario updates first, then running tweens advance by the same dt.
	 */
	public void onFrameUpdate(Context ctx, GLGenericRenderer renderer, int w, int h, float dt) {
		scenario.onFrameUpdate(ctx, renderer, w, h, dt);
		tweenManager.update(dt);
		return;
	}
	
	public void onGestureEvent(float x1, float y1, float x2, float y2, int p, int state) {
	}
	
	public boolean handleEvent(Context context, String layer, int remoteEvent, int event, int parameter, Bundle bundle, boolean down) {
		return scenario.handleEvent(context, layer, remoteEvent, event, parameter, bundle, down);
	}

	public boolean handleMotion(Context context, String direction, float dx, float dy, float velocity, long duration) {
		return scenario.handleMotion(context, direction, dx, dy, velocity, duration);
	}

	public boolean onCommand(Context context, Bundle bundle) {
		return true;
	}

	/**
	 * setVisible runs in every mode; the validator and fetch handling run only when not passive.
	 * lastValidationTime is updated on every call, so the validator runs only after a gap of more
	 * than 120000 ms between visibility changes. Calls at 0 s, 60 s and 200 s run it at 0 s (the
	 * first call, because of -1) and at 200 s (a 140 s gap), but not at 60 s.
	 */
	public void onVisibilityChanged(boolean visible) {
		setVisible(visible);
		if (!passive) {
			scenario.onVisibilityChanged(visible);
			if (Calendar.getInstance().getTimeInMillis() - lastValidationTime > VALIDATION_INTERVAL_MS) {
				ScenarioValidatorTask validator = new ScenarioValidatorTask(scheduleTasks);
				validator.execute(new Void[] { null });
			}
			if(visible) {
				 // A fetch task that reports itself ready is replaced by a new one due in
				 // RESCHEDULE_DELAY_MS (5 s). With no fetch task, the daily fetch is scheduled.
				 if(fetchTask != null) {
			        	if(fetchTask.isReadyToRun()) {
					        long now = Calendar.getInstance().getTimeInMillis();		
					        Calendar.getInstance();
					        fetchTask = new FetchRemoteScenarioTask(this, now, RESCHEDULE_DELAY_MS);
					        executor.schedule(fetchTask, RESCHEDULE_DELAY_MS, TimeUnit.MILLISECONDS);
			        	}
			        } else {
			        	System.out.println("^^^^^^^^^^^^^^^^^^^^^^^^^ ScenarioController currentFetchTask null rescheduling");
			        	scheduleDailyFetch();
			        }				
			}
		}
		lastValidationTime = Calendar.getInstance().getTimeInMillis();
	}

	public void onOffsetChanged(float xOffset, float yOffset) {
		// Each offset change also rechecks the orientation.
		scenario.onOffsetChanged(xOffset, yOffset);
		checkOrientation();
	}

	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		scenario.onSurfaceCreated(gl, config);
	}
	
	/**
	 * ScenarioBuilder.loadScenario already falls back to the raw resource itself and returns null
	 * when that also fails. In that case scenario is set to null without this catch running.
	 */
	public void loadScenario(String name) {
		try {
        	scenario = ScenarioBuilder.instance.loadScenario(context, name);	
        } catch (Throwable e) {
        	e.printStackTrace();
        	Log.d(TAG, "Exception while creating scenarios, falling back to default");
        	try {
				scenario = ScenarioBuilder.instance.buildRawScenario(context, name);
			} catch (ScenarioBuildException e1) {
				e1.printStackTrace();
			}
        }
	}
	
	/**
	 * Sends every notification service event to onCommand, so subclasses decide what a
	 * notification does.
	 */
	class RendererNotificationListener implements NotificationListener {
		@Override
		public void onNotification(Context context, Bundle bundle) {
			onCommand(context, bundle);
		}
	}
	
	/**
	 * Turns x, y and z from the bundle into a motion with direction "motion", passing x as dx, y
	 * as dy, z as velocity and a fixed duration of 1000. Readings are logged before the active and
	 * null-context checks, and are then dropped while active is false.
	 */
	class AccelerometerListener implements NotificationListener {
		@Override
		public void onNotification(Context context, Bundle bundle) {
			NotificationEvent event = new NotificationEvent("accelerometer",
					new float[] { bundle.getFloat("x"), bundle.getFloat("y"), bundle.getFloat("z") });
			Log.d(TAG, "AccelerometerListener:onNotificationReceived namme " + event.getName() + " value " + event.getValue());
			if (!active) {
				return;
			}
			if (context == null) {
				return;
			}
			float[] val = event.getValue();
			Log.d(TAG, "AccelerometerListener:onNotificationReceived value "+val);
			for (int i = 0; i < val.length; i++) {
				Log.d(TAG, "AccelerometerListener:onNotificationReceived value "+val[i]);
			}
			handleMotion(context, "motion", val[0], val[1],val[2], 1000);
		}
	}
	
	/**
	 * Handles command broadcasts whose "command" extra is JSON. When "scheduled" is false, the
	 * command is dispatched to the scenario at once. When it is true, a Schedule is built from the
	 * same JSON and queued with scheduleOne, unless GraphicUtil.isAlarmScheduled reports it is
	 * already scheduled. A missing "scheduled" key or bad JSON raises JSONException, which is
	 * printed, and the command is dropped.
	 */
	protected class onEventReceiver extends BroadcastReceiver {
			public void onReceive(Context context, Intent intent) {
				if (context == null) {
					return;
				}
				Log.i(TAG, "onEventReceiver: " + intent.getAction());
				if(intent.getAction().equalsIgnoreCase("com.homeapp.event.child")) {
					try {
						JSONObject json = new JSONObject(intent.getStringExtra("command"));
						Log.i(TAG, "onEventReceiver: command " + json);
						if(!json.getBoolean("scheduled")) {
							dispatchEvent(context, json);
							return;
						}
						if(!GraphicUtil.isAlarmScheduled(context, json)) {
							scheduleOne(new Schedule(context, json));
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} 
			}
	}
	
	/**
	 * On a media mount, reloads the default scenario, since ScenarioBuilder.loadScenario looks for
	 * an external scenario file first.
	 */
	class onEventReceiverSD extends BroadcastReceiver {
		public void onReceive(Context context, Intent intent) {
			if (context == null) {
				return;
			}
        	loadScenario(Scenario.SCENARIO_DEFAULT);
		}
	};
    
	// Rajawali
	
	@Override
	public void onObjectPicked(BaseObject3D object) {
		// A picked object becomes the same kind of command a broadcast would dispatch: {"layer":
		// object.H(), "event": "click"}.
		JSONObject command = new JSONObject();
		try {
			Log.d(TAG, "onObjectPicked " + object.H());
			command.put("layer", object.H());
			command.put("event", "click");
			dispatchEvent(context, command);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onObjectPicked(BaseObject3D object, String event) {
		// Same as the click case, with the event name supplied by the caller.
		JSONObject command = new JSONObject();
		try {
			Log.d(TAG, "onObjectPicked " + object.H() + " " + event);
			command.put("layer", object.H());
			command.put("event", event);
			dispatchEvent(context, command);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public void onPreviewChanged(String layerName) {
	}

	public void onEvent(String event, float w, float h, float p, long millis) {
		// Forwarded only after onRendererReady has stored a renderer; events before that are
		// dropped.
		if(renderer != null) {
			renderer.onEvent(event, w, h, p, millis);
		}
	}
	
	
	public Camera getCamera() {
		return scenario.getCamera();
	}
	
	public void checkOrientation() {
		// On a change, releases the scene, stores the new orientation, constructs SceneDimensions
		// from the context and calls onResize, which subclasses may override. The new
		// SceneDimensions object is not kept.
		if (orientation != getContext().getResources().getConfiguration().orientation) {
		    	onSceneReleased();
	            orientation = getContext().getResources().getConfiguration().orientation;
	            new SceneDimensions(getContext());
	            onResize();
	    }
	}

	public void onSceneReleased() {
		scenario.onSceneReleased();
	}

	public void onResize() {
	}
	
	 /**
     * Adds a tween to the manager.
     * @param tween The tween to add to the manager.
     */
    public void addTween(BaseTween<?> tween) {
        tweenManager.add(tween);
    }

    /**
     * Removes a tween from the manager.
     * @param tween The tween to remove from the manager.
     */
    public void removeTween(BaseTween<?> tween) {
        // The tween is killed rather than removed directly; the manager stops updating killed
        // tweens.
        tween.kill();
    }

    /**
     * Gets the tween manager for tween objects.
     */
    public TweenManager getTweenManager() {
        return tweenManager;
    }
}
