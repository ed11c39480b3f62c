package com.syvavo.livewallpaper.scenario;

import android.content.Context;
import android.os.Bundle;

import com.syvavo.livewallpaper.configuration.ConfigurationSchedule;
import com.syvavo.livewallpaper.interaction.Interaction;
import com.syvavo.livewallpaper.interaction.State;

import java.util.ArrayList;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Abstract Layer
 * Base class to be used for creating various layer types.
 */
public abstract class AbstractLayer {
	private final static String logTag = AbstractLayer.class.getName();
	private Context context;
	private String name;
	private String label;
	private boolean enabled;
	/**
	 * Null until setEngine is called; every engine call in this class checks for null first.
	 */
	private GraphicEngine engine;
	/**
	 * The lists are untyped; elements follow the add methods: Action, SensorEvent,
	 * NotificationEvent, Schedule and Interaction.
	 */
	private ArrayList actions;
	private ArrayList sensorEvents;
	private ArrayList notificationEvents;
	private ArrayList schedules;
	private ArrayList interactions;
	
	/**
	 * This constructor leaves context null, so buildSchedules passes null to Schedule unless
	 * setContext is called first.
	 */
	public AbstractLayer(String name, String label) {
		this.name = name;
		this.label = label;
		enabled = true;
		engine = null;
		actions = new ArrayList();
		sensorEvents = new ArrayList();
		notificationEvents = new ArrayList();
		schedules = new ArrayList();
		interactions = new ArrayList();
	}
	
	public AbstractLayer(Context context, String name, String label, boolean enabled) {
		this.setContext(context);
		this.name = name;
		this.label = label;
		this.enabled = enabled;
		engine = null;
		actions = new ArrayList();
		sensorEvents = new ArrayList();
		notificationEvents = new ArrayList();
		schedules = new ArrayList();
		interactions = new ArrayList();
	}
	
	/**
	 * Get current context
	 * 
	 * @return Context c
	 */
	public Context getContext() {
		return context;
	}

	public void setContext(Context context) {
		this.context = context;
	}
	
	/**
	 * Get Name of the layer
	 * 
	 * @return name
	 */
	public String getName() {
		return name;
	}

	/**
	 * Set Name of the layer
	 * 
	 * @param name
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Get label of the layer
	 * 
	 * @return label
	 */
	public String getLabel() {
		return label;
	}

	/**
	 * Set label of the layer
	 * 
	 * @param label
	 */
	public void setLabel(String label) {
		this.label = label;
	}

	/**
	 * Determines whether layer is enabled or not
	 * @return true: if the layer is enabled
	 */
	public boolean isEnabled() {
		return enabled;
	}

	/**
	 * Enables or disables the layer.
	 * If the layer has an engine, the new state
	 * is passed on to it
	 * 
	 * @param boolean enable
	 */
	public void setEnabled(boolean enable) {
		// The flag is kept even without an engine, and setEngine does not apply it to an engine
		// set later.
		enabled = enable;
		if(engine != null) {
			engine.setEnabled(enable);
		}
	}

	/**
	 * List of associated actions with this layer
	 * 
	 * @return List of layer's action
	 */
	public ArrayList getActions() {
		return actions;
	}

	/**
	 * Associates an array of Action with the layer
	 * 
	 * @param actions
	 */
	public void setActions(ArrayList actions) {
		// Stores the caller's list itself, so later addAction calls go into that list.
		this.actions = actions;
	}
	
	/**
	 * Add single action instance
	 * 
	 * @param action instance to be added
	 */
	public void addAction(Action action) {
		actions.add(action);
	}
	
	/**
	 * Gets engine associated
	 * 
	 * @return GraphicEngine
	 */
	public GraphicEngine getEngine() {
		return engine;
	}
	
	/**
	 * Associates an engine with the current layer
	 * 
	 * @param GraphicEngine engine
	 */
	public void setEngine(GraphicEngine engine){
		this.engine = engine;
	}
	
	/**
	 * Gets sensor events associated with the layer
	 * 
	 * @return ArrayList of sensor events
	 */
	public ArrayList getSensorEvents() {
		return sensorEvents;
	}

	public void setSensorEvents(ArrayList sensorEvents) {
		this.sensorEvents = sensorEvents;
	}

	/**
	 * Adds a sensorEvent to the layer
	 * 
	 * @param sensorEvent
	 */
	public void addSensorEvent(SensorEvent sensorEvent) {
		sensorEvents.add(sensorEvent);
	}
	
	/**
	 * Gets notification events associated with the layer
	 * 
	 * @return ArrayList of notification events
	 */
	public ArrayList getNotificationEvents() {
		return notificationEvents;
	}

	/**
	 * Sets notification events associated with the layer
	 * 
	 * @param notificationEvents
	 */
	public void setNotificationEvents(ArrayList notificationEvents) {
		this.notificationEvents = notificationEvents;
	}
	
	/**
	 * Adds a notification event to the layer
	 * 
	 * @param notificationEvent
	 */
	public void addNotificationEvent(NotificationEvent notificationEvent) {
		notificationEvents.add(notificationEvent);
	}
	
	/**
	 * An array containing the layer's interactions.
	 * 
	 * @return ArrayList of interactions
	 */
	public ArrayList getInteractions() {
		return interactions;
	}

	/**
	 * Sets an ArrayList of interactions associated with the layer
	 * 
	 * @param interactions
	 */
	public void setInteractions(ArrayList interactions) {
		this.interactions = interactions;
	}
	
	/**
	 * Adds an interaction
	 * 
	 * @param interaction
	 */
	public void addInteraction(Interaction interaction) {
		interactions.add(interaction);
	}
	
	/**
	 * Starts layer's engine.
	 * If the layer is not rendered calls to the function are ignored
	 */
	public void startEngine() {
		if(engine!=null) {
			engine.start(true);
		}
	}

	/**
	 * Stops layer's engine.
	 * If the layer is not rendered calls to the function are ignored
	 */
	public void stopEngine() {
		if(engine!=null) {
			engine.stop();
		}
	}
	
	/**
	 * Returns the live list, not a copy.
	 */
	public ArrayList getSchedules() {
		return schedules;
	}
	
	/**
	 * Here only the layer's own schedules; CompositeLayer overrides this to add its children's.
	 */
	public ArrayList getAllSchedules() {
		return getSchedules();
	}
	
	/**
	 * Replaces all previous schedules. Entries must be ConfigurationSchedule; one that throws
	 * JSONException is skipped and the rest are still built.
	 */
	public void buildSchedules(ArrayList configuredSchedules) {
		schedules = new ArrayList();
		for(int i=0; i<configuredSchedules.size(); i++) {
			ConfigurationSchedule schedule = 
					(ConfigurationSchedule) configuredSchedules.get(i);
			try {
				Schedule newSchedule = new Schedule(context, schedule.getName(),
						schedule.getLayerName(),
						schedule.getStartTime(), 
						schedule.getEndTime(), 
						schedule.getRepeat(), 
						schedule.getAction(), 
						schedule.getExtras()
						);
				schedules.add(newSchedule);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
	public abstract void onLoad(Context c, GLGenericRenderer renderer);
	public abstract void onUnload(Context c, GLGenericRenderer renderer);
	public abstract void onSurfaceCreated(GL10 gl, EGLConfig config);
	public abstract void onVisibilityChanged(boolean visible);
	public abstract void onOffsetChanged(float xOffset, float yOffset);
	public abstract void onScreenChanged(float prevX, float prevY, float currenX, float currentY, int touchedRot, int currentRot);

	/**
	 * Returns true when the event is consumed; CompositeLayer then stops offering it to later
	 * children.
	 */
	public abstract boolean onAction(Context context, String action, int state, int width, int height, Bundle extras, boolean bForeground);
	public abstract boolean onSensorEvent(Context context, String key, float x, float y, float z, long timestamp);
	public abstract boolean handleNotification(Context c, Bundle data);
	/**
	 * CompositeLayer runs its interactions only for a non-null result.
	 */
	public abstract State updateState(Context c, GLGenericRenderer renderer, int x, int y, float date);
	
	public abstract State createState(Context c, JSONObject extras);

}
