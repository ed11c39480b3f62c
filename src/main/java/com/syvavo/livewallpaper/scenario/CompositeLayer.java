/*
 * Groups layers into a tree and forwards each layer callback to its direct children, so one call
 * on the root reaches the whole tree. Broadcast callbacks such as onLoad, onSurfaceCreated and
 * onVisibilityChanged visit every child in insertion order, while onAction, onSensorEvent and
 * handleNotification stop at the first child that reports the event handled. State from children
 * is routed through CompositeChildStateStrategy with this composite as the parent, and the
 * composite itself never returns a state. getAllLayers, findLayer and getAllSchedules flatten the
 * tree for lookups.
 */
package com.syvavo.livewallpaper.scenario;

import android.content.Context;
import android.os.Bundle;

import com.syvavo.livewallpaper.interaction.CompositeChildStateStrategy;
import com.syvavo.livewallpaper.interaction.State;

import java.util.ArrayList;
import java.util.Iterator;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import org.json.JSONObject;

/*
 * CompositeLayer is a composition of one or more layers.
 * Used to group together scenario's layers 
 */
public class CompositeLayer extends AbstractLayer {
	private final static String logTag = CompositeLayer.class.getName();
	/**
	 * Direct children only, kept in insertion order, which is also the order events are offered
	 * in; every entry must be a Layer or a CompositeLayer for getAllLayers to work.
	 */
	private ArrayList children = null;
	
	public CompositeLayer(Context context, String name, String label, boolean enabled) {
		super(context, name, label, enabled);
		children = new ArrayList();
	}
	
	public CompositeLayer(String name, String label) {
		super(name, label);
		children = new ArrayList();
	}

	/**
	 * Adds a child to composite layer
	 * 
	 * @param child
	 */
	public void addChild(AbstractLayer child) {
		children.add(child);
	}
	
	/**
	 * Removes child from composite layer
	 * 
	 * @param child
	 */
	public void removeChild(AbstractLayer child) {
		// Removes the first entry equal to child and does nothing if it is absent; the removed
		// layer's subtree is detached along with it.
		children.remove(child);
	}
	
	/**
	 * Gets a list of children in the composite layer
	 * 
	 * @return children
	 */
	public ArrayList getChildren() {
		return children;
	}
	
	/*
	 * Return all layers
	 * Recursively walk the children getting all layers.
	 * includes all children AND compositeLayers 
	 * 
	 * @return
	 */
	public ArrayList getAllLayers() {
		// Depth-first pre-order flattening that leaves out this composite itself. Example:
		// children L1 and C2, where C2 holds L3, yield [L1, C2, L3].
		ArrayList layers = new ArrayList();
		
		// Iterate children
		Iterator iterator = children.iterator();
		while(iterator.hasNext()) {
			AbstractLayer layer = (AbstractLayer) iterator.next();
		
			if(layer instanceof Layer) {
				layers.add(layer);
			}
			else {
				// Any child that is not a Layer is treated as a composite, so another
				// AbstractLayer subclass here throws ClassCastException.
				CompositeLayer compositeLayer = (CompositeLayer) layer;
				layers.add(compositeLayer);
				layers.addAll(compositeLayer.getAllLayers());
			}
		}

		return layers;
	}
	
	/**
	 * Search for a layer.
	 * includes all children AND compositeLayers 
	 * 
	 * @param name name of the layer
	 * @return AbstractLayer if found, null otherwise
	 */
	public AbstractLayer findLayer(String name) {
		
		AbstractLayer foundLayer = null;
		ArrayList layers = getAllLayers();
		
		// Iterate list looking for layer with given name
		int counter = 0;
		// Stops at the first match in getAllLayers order, so of two layers with the same name
		// (compared ignoring case) the one reached first is returned; the result is null when no
		// descendant matches, and this composite's own name is never checked.
		while(counter < layers.size() && foundLayer == null) {
			AbstractLayer layer = (AbstractLayer) layers.get(counter);
			if(layer.getName().equalsIgnoreCase(name)) {
				foundLayer = layer;
			}
			counter++;
		}
		return foundLayer;
	}
	
	@Override
	public ArrayList getAllSchedules() {
		// Copy so the layer's own schedule list is not modified
		ArrayList schedules = new ArrayList(super.getSchedules());
		
		Iterator iterator = children.iterator();
		while(iterator.hasNext()) {
			AbstractLayer layer = (AbstractLayer) iterator.next();
			// Recurses through each child's own getAllSchedules, so nested composites contribute
			// their whole subtree.
			schedules.addAll(layer.getAllSchedules());
		}
           
		return schedules;
    }

	@Override
	public void onScreenChanged(float prevX, float prevY, float currenX,
			float currentY, int touchedRot, int currentRot) {
		
		Iterator iterator = children.iterator();
		while(iterator.hasNext()) {
			AbstractLayer layer = (AbstractLayer) iterator.next();
			layer.onScreenChanged(prevX, prevY, 
									currenX, currentY, 
									touchedRot, currentRot);
		}
		
	}

	@Override
	public void onLoad(Context c, GLGenericRenderer renderer) {
		Iterator iterator = children.iterator();
		while(iterator.hasNext()) {
			AbstractLayer layer = (AbstractLayer) iterator.next();
			layer.onLoad(c, renderer);
		}
		
	}
	
	@Override
	public void onUnload(Context c, GLGenericRenderer renderer) {
		Iterator iterator = children.iterator();
		while(iterator.hasNext()) {
			AbstractLayer layer = (AbstractLayer) iterator.next();
			layer.onUnload(c, renderer);
		}
	}

	@Override
	public State updateState(Context c, GLGenericRenderer renderer, int x, int y, float date) {
		Iterator iterator = children.iterator();
		while(iterator.hasNext()) {
			AbstractLayer layer = (AbstractLayer) iterator.next();
			State state = layer.updateState(c, renderer, x, y, date);
			if(state != null) {
				// Each non-null child state gets a fresh empty extras object, unlike createState,
				// which passes the caller's extras through.
				JSONObject extras = new JSONObject();
				CompositeChildStateStrategy updateStateStrategy = new CompositeChildStateStrategy(this, state, extras);
				updateStateStrategy.applyInteractions();
			}                 
		}
		
		// A composite layer has no state.
		return null;
	}
	
	@Override
	public boolean onAction(Context context, String action, int state, int width, int height, Bundle extras, boolean bForeground) {
		int i = 0;
		boolean eventHandled = false;
		// The first child returning true ends the loop, so earlier children take priority and
		// later ones never see the event; the result is false only when no child handled it,
		// including when there are no children.
		while(i < children.size() && !eventHandled) {
			AbstractLayer layer = (AbstractLayer) children.get(i);
			eventHandled = layer.onAction(context, action, state, width, height, extras, bForeground);
			i++;
		}		
		
		return eventHandled;
	}

	@Override
	public boolean onSensorEvent(Context context, String key, float event1, float event2, float event3, long event4) {
		int i = 0;
		boolean eventHandled = false;
		while(i < children.size() && !eventHandled) {
			AbstractLayer layer = (AbstractLayer) children.get(i);
			eventHandled = layer.onSensorEvent(context, key, event1, event2, event3, event4);
			i++;
		}		
		
		return eventHandled;
	}
	
	@Override
	public boolean handleNotification(Context c, Bundle data) {

		boolean eventHandled = false;
		int i = 0;
		while(i < children.size() && !eventHandled) {
			AbstractLayer layer = (AbstractLayer) children.get(i);
			eventHandled = layer.handleNotification(c, data);
			i++;
		}		
		
		return eventHandled;
	}

	@Override
	public void onVisibilityChanged(boolean isVisible) {
		Iterator iterator = children.iterator();
		while(iterator.hasNext()) {
			AbstractLayer layer = (AbstractLayer) iterator.next();
			layer.onVisibilityChanged(isVisible);
		}
		
	}
	
	@Override
	public void onOffsetChanged(float xOffset, float yOffset) {
		Iterator iterator = children.iterator();
		while(iterator.hasNext()) {
			AbstractLayer layer = (AbstractLayer) iterator.next();
			layer.onOffsetChanged(xOffset, yOffset);
		}
		
	}

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		Iterator iterator = children.iterator();
		while(iterator.hasNext()) {
			AbstractLayer layer = (AbstractLayer) iterator.next();
			layer.onSurfaceCreated(gl, config);
		}
		
	}

	@Override
	public State createState(Context c, JSONObject extras) {
		Iterator iterator = children.iterator();
		while(iterator.hasNext()) {
			AbstractLayer layer = (AbstractLayer) iterator.next();
			State state = layer.createState(c, extras);
			if(state != null) {
				CompositeChildStateStrategy createStateStrategy = new CompositeChildStateStrategy(this, state, extras);
				createStateStrategy.applyInteractions();
			}
		}
		
		// A composite layer has no state.
		return null;
	}
	
	@Override
    public void setEnabled(boolean enabled) {
		// The base call records the flag and forwards it to this layer's engine, if there is one;
		// the loop then pushes the flag down, and child composites repeat this, so the whole
		// subtree ends up with the same flag.
		super.setEnabled(enabled);
		
		// Propagate new state to children
		for(int i=0, size=children.size(); i<size; i++) {
			AbstractLayer layer = (AbstractLayer) children.get(i);
			layer.setEnabled(enabled);
		}
    }

}
