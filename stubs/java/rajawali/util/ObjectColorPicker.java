// Stand-in for the 3D renderer's (Rajawali's) colour picker. The real one draws the registered
// objects in flat colours offscreen and reads the pixel under the tap; this one takes, from the
// picking frame, each drawn object's projected screen bounds and picks the registered object whose
// bounds hold the tap point, the nearest to the camera first (the later drawn on a tie).
//
// A pick runs as the renderer's frame loop drives it: the renderer is handed a ColorPickerInfo
// (x, y, this picker, event), calls c() before drawing its objects with that info, then a(info),
// which tells the listener the picked object.
package rajawali.util;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import rajawali.BaseObject3D;
import unnamed.ObjectPickListener;

public class ObjectColorPicker {
	private final List<BaseObject3D> pickable = new CopyOnWriteArrayList<BaseObject3D>();
	private ObjectPickListener listener;

	public void setObjectPickedListener(ObjectPickListener listener) {
		this.listener = listener;
	}

	public void registerObject(BaseObject3D object) {
		if (!pickable.contains(object)) pickable.add(object);
	}

	public void unregisterObject(BaseObject3D object) {
		pickable.remove(object);
	}

	/** Rebuilds the offscreen target after the GL context was lost: there is none here. */
	public void b() {
	}

	/** Binds the offscreen target before the picking frame is drawn: there is none here. */
	public void c() {
	}

	/** Ends the picking frame: tells the listener which registered object is under the point. */
	public void a(ColorPickerInfo info) {
		BaseObject3D picked = null;
		float pickedDepth = 0;
		for (int i = 0; i < info.hits.size(); i++) {
			Hit hit = info.hits.get(i);
			if (!pickable.contains(hit.object)) continue;
			if (picked == null || hit.depth <= pickedDepth) {
				picked = hit.object;
				pickedDepth = hit.depth;
			}
		}
		info.hits.clear();
		if (picked == null || listener == null) return;
		if (info.event == null) listener.onObjectPicked(picked);
		else listener.onObjectPicked(picked, info.event);
	}

	private static final class Hit {
		final BaseObject3D object;
		final float depth;

		Hit(BaseObject3D object, float depth) {
			this.object = object;
			this.depth = depth;
		}
	}

	/** One pick request: the tap point in pixels from the top left, the picker and the event name. */
	public static class ColorPickerInfo {
		private final int x;
		private final int y;
		private final ObjectColorPicker picker;
		private final String event;
		private final ArrayList<Hit> hits = new ArrayList<Hit>();

		public ColorPickerInfo(int x, int y, ObjectColorPicker picker, String event) {
			this.x = x;
			this.y = y;
			this.picker = picker;
			this.event = event;
		}

		/** The picker */
		public ObjectColorPicker b() {
			return picker;
		}

		/** An object drawn in the picking frame, with its screen bounds and nearest depth. */
		public void offer(BaseObject3D object, float left, float top, float right, float bottom, float depth) {
			if (x >= left && x <= right && y >= top && y <= bottom) hits.add(new Hit(object, depth));
		}
	}
}
