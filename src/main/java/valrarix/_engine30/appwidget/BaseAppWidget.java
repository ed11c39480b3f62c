package valrarix._engine30.appwidget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.widget.RemoteViews;

import valrarix._engine30.AppContext;

/**
 * One home-screen widget, hosted by a BaseAppWidgetService. The service ticks it (onTick, then
 * onUpdate with the time) and hands it the actions of its clicks.
 */
public abstract class BaseAppWidget {
	protected int appWidgetId;
	
	public BaseAppWidget(int appWidgetId) {
		this.appWidgetId = appWidgetId;
	}
	
	/**
	 * Brings the widget's state up to the given time (UTC milliseconds).
	 */
	public abstract void onTick(BaseAppWidgetService service, long utc);
	
	/**
	 * Shows the widget as it is at the given time, through service.updateWidget.
	 */
	public abstract void onUpdate(BaseAppWidgetService service, long utc);
	
	protected abstract Class getServiceClass();
	
	protected abstract Class getConfigurationClass();
	
	/**
	 * A debounced action has arrived; onAction follows once no other arrives for a moment.
	 */
	protected abstract void onDelayedAction(String action);
	
	protected abstract void onAction(String action);
	
	/**
	 * Adds the widget's settings to the intent that opens its configuration.
	 */
	protected abstract void prepareConfigIntent(Intent intent);
	
	/**
	 * Opens the configuration activity for this widget.
	 */
	protected void openConfiguration() {
		Context context = AppContext.getContext();
		Intent intent = new Intent(context, getConfigurationClass());
		intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		prepareConfigIntent(intent);
		context.startActivity(intent);
	}
	
	/**
	 * A PendingIntent that brings the action, with this widget's id, to the service.
	 */
	protected PendingIntent getPendingAction(String action) {
		Context context = AppContext.getContext();
		Intent intent = new Intent(context, getServiceClass());
		intent.setAction(action);
		intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
		return PendingIntent.getService(context, appWidgetId, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
	}
	
	/**
	 * A transparent bitmap of a fixed size that text is drawn into, then shown by an ImageView of
	 * the widget, so the widget can use a font of its own.
	 */
	public static class CustomTextBitmap {
		protected final Bitmap bitmap;
		protected final Canvas canvas;
		protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		
		/**
		 * An opaque bitmap starts black.
		 */
		public CustomTextBitmap(BaseAppWidget widget, int width, int height, boolean opaque) {
			bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			if (opaque) {
				bitmap.eraseColor(Color.BLACK);
			}
			canvas = new Canvas(bitmap);
		}
		
		/**
		 * Draws the text with its baseline at y, in the given style, which stays the current one.
		 */
		public void drawText(String text, float x, float y, int color, float size, Paint.Align align, Typeface typeface) {
			setColor(color);
			setTextSize(size);
			setAlign(align);
			setTypeface(typeface);
			drawTextCurrentStyle(text, x, y);
		}
		
		public void drawTextCurrentStyle(String text, float x, float y) {
			canvas.drawText(text, x, y, paint);
		}
		
		public void setColor(int color) {
			paint.setColor(color);
		}
		
		public void setTextSize(float size) {
			paint.setTextSize(size);
		}
		
		public void setAlign(Paint.Align align) {
			paint.setTextAlign(align);
		}
		
		public void setTypeface(Typeface typeface) {
			paint.setTypeface(typeface);
		}
		
		/**
		 * The bounds of the text drawn at the given size and typeface, relative to its origin.
		 */
		public void getTextBounds(String text, float size, Typeface typeface, Rect bounds) {
			Paint measure = new Paint(paint);
			measure.setTextSize(size);
			measure.setTypeface(typeface);
			measure.getTextBounds(text, 0, text.length(), bounds);
		}
		
		public void applyToView(RemoteViews views, int viewId) {
			views.setImageViewBitmap(viewId, bitmap);
		}
	}
}
