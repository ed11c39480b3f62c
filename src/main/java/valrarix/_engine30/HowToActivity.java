package valrarix._engine30;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import unnamed.HowToCloseListener;
import unnamed.RateAppListener;
import unnamed.ShareHowToListener;

/**
 * Tells the user how to set the live wallpaper, with buttons to set it, to rate the app and to
 * close. Subclasses set label (the market id) and defaultName (the string id of the wallpaper's
 * name) before this onCreate runs, and name their wallpaper service.
 */
public abstract class HowToActivity extends Activity {
	public String label = "";
	public int defaultName;
	public Context baseContext;
	
	/** Class name of the app's live wallpaper service. */
	public abstract String getServiceName();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		baseContext = getBaseContext();
		setContentView(R.layout.howto);
		findViewById(R.id.howto_close).setOnClickListener(new HowToCloseListener(this, (byte)0));
		findViewById(R.id.howto_rate).setOnClickListener(new RateAppListener(this, (byte)0));
		findViewById(R.id.howto_set).setOnClickListener(new ShareHowToListener(this, (byte)0));
	}
	
	/**
	 * Opens the system's preview of the given wallpaper service, or its list of live wallpapers
	 * where there is no preview, and shows the message that says what to pick.
	 */
	public static void setLiveWallpaper(Context context, String pkg, String service, String message) {
		Intent intent = new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
		intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT, new ComponentName(pkg, service));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			context.startActivity(new Intent(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
		}
		Toast.makeText(context, message, Toast.LENGTH_LONG).show();
	}
}
