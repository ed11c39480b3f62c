package unnamed;

import android.content.Context;
import android.hardware.SensorManager;
import android.view.OrientationEventListener;

import valrarix._engine30.BaseWallpaperService;

/**
 * A listener for viewing orientation changes from the android sensor manager.
 * Feeds orientation updates back into the wallpaper engine.
 */
public final class WallpaperOrientationListener extends OrientationEventListener {
	private BaseWallpaperService.BaseWallpaperEngine engine = null;
	
	/**
	 * Constructs a new wallpaper orientation listener.
	 * 
	 * @param engine the wallpaper engine to send orientation updates to
	 * @param context this application's context that can be used generally to
	 * get android services
	 */
	public WallpaperOrientationListener(BaseWallpaperService.BaseWallpaperEngine engine, Context context) {
		// Updates arrive at the normal sensor rate, but only while enabled.
		super(context, SensorManager.SENSOR_DELAY_NORMAL);
		this.engine = engine;
	}
	
	/**
	 * Called whenever this listener's attached sensor reports a change in rotation.
	 * 
	 * @param orientation the orientation in degrees, or ORIENTATION_UNKNOWN.
	 */
	@Override
	public final void onOrientationChanged(int orientation) {
		// An unknown orientation, reported when the device lies near flat, is passed on as 0
		// degrees.
		if (orientation == ORIENTATION_UNKNOWN) {
			BaseWallpaperService.BaseWallpaperEngine.getRenderSurface(engine).renderer.onOrientationChanged(.0f);
		} else if (ORIENTATION_UNKNOWN != orientation) {
			// Known orientations arrive as whole degrees from 0 to 359 and are passed on
			// unchanged.
			BaseWallpaperService.BaseWallpaperEngine.getRenderSurface(engine).renderer.onOrientationChanged(orientation);
		}
	}
	
	/**
	 * Disables or enables this orientation listener, depending on whether {@code listen} is true.
	 * 
	 * @param listen true to turn on orientation listening, false to turn
	 * off orientation listening.
	 */
	public final void setListening(boolean listen) {
		// Nothing is delivered to the renderer until enable() is called.
		if (listen) {
			enable();
		} else {
			disable();
		}
	}
}
