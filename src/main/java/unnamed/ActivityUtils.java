/*
 * Static pass-throughs to an Activity: one asks it to rebuild its options menu, the other writes
 * its dump output.
 */
package unnamed;

import android.app.Activity;

import java.io.FileDescriptor;
import java.io.PrintWriter;

public class ActivityUtils 
{
	ActivityUtils()	{}

	static public void invalidateMenu(Activity activity)
	{
		activity.invalidateOptionsMenu();
	}
	
	static void dumpState(Activity activity, String prefix, FileDescriptor fd, PrintWriter writer, String[] args)
	{
		activity.dump(prefix, fd, writer, args);
	}
}
