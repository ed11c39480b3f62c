/*
 * Lays out a single icon as a square plane, sizing it from the first bitmap of set 0 and placing
 * it in scene units. Scene dimensions come either from the defaults or from 60.0f with the
 * engine's z position and margin. The vertical placement changes when hasKnownLauncher finds one
 * of four launcher packages on API 14 or later.
 */
package com.syvavo.livewallpaper.graphic;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import com.syvavo.livewallpaper.primitives.SimplePlane;
import com.syvavo.livewallpaper.scenario.AbstractBitmap;
import com.syvavo.livewallpaper.scenario.SceneDimensions;

public class GLIconGraphicEngine2D extends GLPlaneGraphicEngine {

	public static final String LAUNCHER_PACKAGE = "com.android.launcher";
	public static final String LAUNCHER2_PACKAGE = "com.android.launcher2";
	public static final String TESLA_LAUNCHER_PACKAGE = "com.teslacoilsw.launcher";
	public static final String CYANOGEN_LAUNCHER_PACKAGE = "com.cyanogenmod.trebuchet";
	
	public GLIconGraphicEngine2D(Context context, String tag) {
		super(context, tag);
	}
	
	@Override
	protected void layoutIcon(float iconSize, float spacing, int distribution,
			float baseMargin) {
		// get the first image
		loadBitmapSet(0);
		AbstractBitmap ibmp = getBitmapSet().getBitmap(0);
		SceneDimensions sd = null;
		if (defaultDimensions) {
			sd = new SceneDimensions(getContext());
		} else {
			sd = new SceneDimensions(getContext(), 60.0f, getPositionZ(),
					baseMargin);
			// always call update dimensions to make sure it matches the current
			// screen settings
			sd.updateDimensions();
		}
		// convert the icon size to scene units
		float height = sd.toSceneHeight(iconSize);
		
		System.out.println("Icon Height:" + String.valueOf(height));
		
		// The plane is height by height after truncation to int. When distribution is 1, the
		// fourth argument is ceil(height / bitmap width); for example, a height of 130 over a 64
		// px bitmap gives 3. Otherwise the fourth argument is 1, and the bitmap is not decoded
		// here.
		plane = new SimplePlane((int) height, (int) height, 1,
				distribution == 1 ? (int) Math.ceil(height
						/ ibmp.loadBitmap(getContext()).getWidth()) : 1, 1);
		plane.setTransparent(isTransparent());

		// known launchers get the icon shifted down
		if(hasKnownLauncher(getContext())){
			plane.d(sd.toSceneHeightScaled(getPositionX()));
			// The offset of 7 goes through the same scaled width conversion as the position before
			// it is subtracted.
			plane.e(sd.toSceneWidthScaled(getPositionY()) - sd.toSceneWidthScaled(7));
			plane.f(getPositionZ());
		}else{
			plane.d(sd.toSceneHeightScaled(getPositionX()));
			plane.e(sd.toSceneWidthScaled(getPositionY()));
			plane.f(getPositionZ());
		}
	}
	
	protected boolean hasKnownLauncher(Context context){
		// The package checks short-circuit, so lookups stop at the first launcher found. Below API
		// 14 no lookup runs.
		if(Build.VERSION.SDK_INT >= 14 &&
				(isPackageInstalled(LAUNCHER_PACKAGE,context) ||
						isPackageInstalled(LAUNCHER2_PACKAGE,context) ||
						isPackageInstalled(TESLA_LAUNCHER_PACKAGE, context) ||
						isPackageInstalled(CYANOGEN_LAUNCHER_PACKAGE, context))) {
			return true; 
		} else { 
			return false; 
		}
	}
	
	protected boolean isPackageInstalled(String packagename, Context context) {	
		PackageManager pm = context.getPackageManager();	
		try {
			// getPackageInfo throws NameNotFoundException for a package that is not installed, and
			// that exception is mapped to false.
			pm.getPackageInfo(packagename, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
	
}
