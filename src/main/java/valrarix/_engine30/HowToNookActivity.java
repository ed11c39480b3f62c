package valrarix._engine30;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import unnamed.HowToNookCloseListener;
import unnamed.WallpaperSettingsListener;

/**
 * How-to screen for devices without a live wallpaper chooser: it opens the wallpaper's own settings
 * (the action "<package>.WallpaperSettings") or closes.
 */
public class HowToNookActivity extends Activity {
	public Context baseContext;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		baseContext = getBaseContext();
		setContentView(R.layout.howto_nook);
		findViewById(R.id.howto_close).setOnClickListener(new HowToNookCloseListener(this, (byte)0));
		findViewById(R.id.howto_settings).setOnClickListener(new WallpaperSettingsListener(this, (byte)0));
	}
}
