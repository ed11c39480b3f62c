/*
 * Keeps the application's Context, Resources and AssetManager in static fields so any code can
 * look up resources by name or open assets. init must run first, because every field is null until
 * it does.
 */
package valrarix._engine30;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;

import java.io.IOException;
import java.io.InputStream;

public class AppContext {
	private static Context appContext = null;
	private static Resources resources = null;
	private static AssetManager assets = null;
	
	public static void init(Context context){
		// Stores the application context rather than the passed one, so a short-lived context such
		// as an Activity is not kept alive by this static field.
		appContext = context.getApplicationContext();
		resources = appContext.getResources();
		assets = appContext.getAssets();
	}
	
	public static Context getContext(){
		return appContext;
	}
	
	public static Resources getResources2(){
		return resources;
	}
	
	public static int getResourceId(String name, String typeName){
		// Looks up the resource by name and type in the app's package. Resources.getIdentifier
		// returns 0 when there is no match.
		return resources.getIdentifier(name, typeName, appContext.getPackageName());
	}
	
	public static String getString(String stringId){
		String result = null;
		try{
			int id = getResourceId(stringId, "string");
			result = resources.getString(id);
		}catch(Exception e){
			// Only getString catches lookup failures and returns null. The other getters pass
			// exceptions on to the caller.
			SysLog.logError("ERROR: Couldn't find string: " + stringId);
			e.printStackTrace();
		}
		return result;
	}
	
	public static String[] getStringArray(String stringArrayId){
		int id = getResourceId(stringArrayId, "array");
		return resources.getStringArray(id);
	}
	
	public static int getInteger(String integerId){
		int id = getResourceId(integerId, "integer");
		return resources.getInteger(id);
	}
	
	public static boolean getBoolean(String booleanId){
		int id = getResourceId(booleanId, "bool");
		return resources.getBoolean(id);
	}
	
	public static InputStream openAsset(String path) throws IOException{
		return assets.open(path);
	}
	
	public static InputStream openRawResource(String id){
		int resourceId = getResourceId(id, "raw");
		return openRawResourceById(resourceId);
	}
	
	public static InputStream openRawResourceById(int resourceId){
		return resources.openRawResource(resourceId);
	}
}
