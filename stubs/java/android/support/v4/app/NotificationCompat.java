// Stand-in for the support library's NotificationCompat: its Builder hands on to the platform's
// Notification.Builder, on a notification channel of its own.
package android.support.v4.app;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;

public class NotificationCompat {
	public static final String CHANNEL_ID = "notifications";

	public static class Builder {
		private final Notification.Builder builder;

		public Builder(Context context) {
			NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			if (manager.getNotificationChannel(CHANNEL_ID) == null) {
				manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Notifications", NotificationManager.IMPORTANCE_DEFAULT));
			}
			builder = new Notification.Builder(context, CHANNEL_ID);
		}

		/** Sets the content intent. */
		public Builder a(PendingIntent intent) {
			builder.setContentIntent(intent);
			return this;
		}

		/** Sets the small icon. */
		public Builder a(int icon) {
			builder.setSmallIcon(icon);
			return this;
		}

		/** Sets the title. */
		public Builder a(CharSequence title) {
			builder.setContentTitle(title);
			return this;
		}

		public Builder setLargeIcon(Bitmap icon) {
			builder.setLargeIcon(icon);
			return this;
		}

		/** Sets auto-cancel. */
		public Builder d(boolean autoCancel) {
			builder.setAutoCancel(autoCancel);
			return this;
		}

		/** Sets the text. */
		public Builder e(CharSequence text) {
			builder.setContentText(text);
			return this;
		}

		/** Builds the notification. */
		public Notification b() {
			return builder.build();
		}
	}
}
