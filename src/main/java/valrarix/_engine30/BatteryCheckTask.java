package valrarix._engine30;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Handler;

/**
 * Reads the battery level from the last battery broadcast and gives it to the wallpaper's renderer.
 * BatteryReceiver posts it on its handler.
 */
public final class BatteryCheckTask implements Runnable {
	private final BaseWallpaperService.BaseWallpaperEngine engine;
	private final Handler handler;
	
	public BatteryCheckTask(BaseWallpaperService.BaseWallpaperEngine engine, Handler handler) {
		this.engine = engine;
		this.handler = handler;
	}
	
	public static Handler getHandler(BatteryCheckTask task) {
		return task.handler;
	}
	
	@Override
	public void run() {
		Intent status = AppContext.getContext().registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
		if (status == null)
			return;
		int level = status.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
		int scale = status.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
		if (level >= 0 && scale > 0)
			BaseWallpaperService.BaseWallpaperEngine.getRenderSurface(engine).renderer.onBatteryLevel((float)level / scale);
	}
}
