/*
 * Pairs a name with a Rajawali 3D object that concrete subclasses build in createObject from a
 * context and a texture manager; the built object is then kept and read back through the object3D
 * accessors.
 */
package com.syvavo.livewallpaper.scenario;

import android.content.Context;

import rajawali.BaseObject3D;
import rajawali.materials.TextureManager;

/**
 * Abstract object
 * Base class for creating Rajawali objects
 */
public abstract class AbstractObj {
	private String name; 			 // Object name
	private BaseObject3D object3D; 	 // Rajawali object
	
	protected AbstractObj(){
		name = null;
		object3D = null;
	}
	
	/**
	 * Leaves object3D at its Java default of null until setObject3D is called.
	 */
	protected AbstractObj(String name){
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public BaseObject3D getObject3D() {
		return object3D;
	}

	public void setObject3D(BaseObject3D object3D) {
		this.object3D = object3D;
	}

	public abstract BaseObject3D createObject(Context c, TextureManager textureManager);
	
}
