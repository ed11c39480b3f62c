package unnamed;

import rajawali.BaseObject3D;

/**
 * Told which registered object a tap picked (rajawali.util.ObjectColorPicker), with the tap's
 * event name ("click", "doubleClick") when the pick request carried one.
 */
public interface ObjectPickListener {
	void onObjectPicked(BaseObject3D object);

	void onObjectPicked(BaseObject3D object, String event);
}
