/*
 * Constants shared by the widget classes: the log tag, the package-based action prefix, and the
 * preferences file name and mode, which is multi-process from Honeycomb onward so that separate
 * processes reread the file.
 */
package syvavo.messi.appwidget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;

@SuppressLint("NewApi")
public class VersionDefinition {
	public static final String LOG_TAG = "MessiAppWidget";
	public static final String PACKAGE_NAME = "syvavo.messi.appwidget";
	
	public static final long DATA_VERSION = 12;
	
	public static final String PREFS_NAME = "MessiAppWidgetPrefs";
	public static final int PREFS_MODE = Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB ? Context.MODE_MULTI_PROCESS : Context.MODE_PRIVATE;
}
