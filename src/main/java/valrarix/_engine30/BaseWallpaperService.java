package valrarix._engine30;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.hardware.display.DisplayManager;
import android.os.Handler;
import android.os.Looper;
import android.service.wallpaper.WallpaperService;
import android.view.Display;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import unnamed.AccelerometerListener;
import unnamed.BatteryReceiver;
import unnamed.PositionListener;
import unnamed.RotationListener;
import unnamed.TouchHandler;
import unnamed.WallpaperOrientationListener;

/**
 * Live wallpaper base: each engine draws with a renderer from createRenderer() on its own render
 * thread, and passes it touches, home-screen offsets, display rotation, accelerometer, orientation
 * and battery level. Rendering and the sensors pause while the wallpaper is hidden.
 */
public abstract class BaseWallpaperService extends WallpaperService {
	@Override
	public void onCreate() {
		super.onCreate();
		AppContext.init(this);
	}
	
	@Override
	public Engine onCreateEngine() {
		return new BaseWallpaperEngine();
	}
	
	protected abstract BaseRenderer createRenderer();
	
	public class BaseWallpaperEngine extends Engine {
		private RendererSurfaceView renderSurface;
		private SensorManager sensorManager;
		private Sensor accelerometer;
		private AccelerometerListener accelerometerListener;
		private WallpaperOrientationListener orientationListener;
		private BatteryReceiver batteryReceiver;
		private TouchHandler touchHandler;
		private PositionListener positionListener;
		/** Hears the display rotation: the renderer. */
		private RotationListener rotationListener;
		private int rotation = -1;
		private float lastX;
		
		public static RendererSurfaceView getRenderSurface(BaseWallpaperEngine engine) {
			return engine.renderSurface;
		}
		
		public void setTouchHandler(TouchHandler handler) {
			touchHandler = handler;
		}
		
		public void setPositionListener(PositionListener listener) {
			positionListener = listener;
		}
		
		@Override
		public void onCreate(SurfaceHolder surfaceHolder) {
			super.onCreate(surfaceHolder);
			setTouchEventsEnabled(true);
			
			BaseRenderer renderer = createRenderer();
			rotationListener = renderer;
			renderSurface = new RendererSurfaceView(AppContext.getContext(), renderer);
			// The thread starts paused; it draws once the wallpaper is visible.
			renderSurface.startRendering();
			
			sensorManager = (SensorManager)getSystemService(Context.SENSOR_SERVICE);
			accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
			accelerometerListener = new AccelerometerListener(this, (byte)0);
			orientationListener = new WallpaperOrientationListener(this, BaseWallpaperService.this);
			
			batteryReceiver = new BatteryReceiver(new BatteryCheckTask(this, new Handler(Looper.getMainLooper())), (byte)0);
			registerReceiver(batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
		}
		
		@Override
		public void onDestroy() {
			unregisterReceiver(batteryReceiver);
			listen(false);
			renderSurface.pauseRendering();
			super.onDestroy();
		}
		
		@Override
		public void onVisibilityChanged(boolean visible) {
			if (visible)
				renderSurface.resumeRendering();
			else
				renderSurface.stopRendering();
			listen(visible);
		}
		
		private void listen(boolean on) {
			if (on && accelerometer != null)
				sensorManager.registerListener(accelerometerListener, accelerometer, SensorManager.SENSOR_DELAY_GAME);
			else
				sensorManager.unregisterListener(accelerometerListener);
			orientationListener.setListening(on);
		}
		
		@Override
		public void onSurfaceCreated(SurfaceHolder holder) {
			super.onSurfaceCreated(holder);
			renderSurface.surfaceCreated(holder);
		}
		
		@Override
		public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
			super.onSurfaceChanged(holder, format, width, height);
			renderSurface.surfaceChanged(holder, format, width, height);
			
			Display display = ((DisplayManager)getSystemService(Context.DISPLAY_SERVICE)).getDisplay(Display.DEFAULT_DISPLAY);
			if (display != null && display.getRotation() != rotation) {
				rotation = display.getRotation();
				rotationListener.onRotate(rotation * 90.0f, false);
			}
		}
		
		@Override
		public void onSurfaceDestroyed(SurfaceHolder holder) {
			renderSurface.surfaceDestroyed(holder);
			super.onSurfaceDestroyed(holder);
		}
		
		@Override
		public void onTouchEvent(MotionEvent event) {
			float x = event.getX(), y = event.getY();
			if (touchHandler != null)
				touchHandler.onTouch(event, (int)x, (int)y, getSurfaceHolder().getSurfaceFrame());
			
			BaseRenderer renderer = renderSurface.renderer;
			switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				renderer.onTouchDown(x, y);
				break;
			case MotionEvent.ACTION_MOVE:
				// dir: -1 moving left, 1 moving right, 0 straight up or down
				renderer.onTouchMove(x, y, (int)Math.signum(x - lastX));
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				renderer.onTouchUp(x, y);
				break;
			}
			lastX = x;
			super.onTouchEvent(event);
		}
		
		@Override
		public void onOffsetsChanged(float xOffset, float yOffset, float xStep, float yStep, int xPixels, int yPixels) {
			renderSurface.renderer.onScroll(xOffset);
			if (positionListener != null)
				positionListener.onPosition(xPixels, xOffset, yOffset);
		}
	}
}
