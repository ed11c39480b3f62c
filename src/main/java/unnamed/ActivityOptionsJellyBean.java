package unnamed;

import android.app.ActivityOptions;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;

/** The factories that ActivityOptionsWrapper calls, made on android.app.ActivityOptions. */
public class ActivityOptionsJellyBean {
	public static BundleOptions makeCustomAnimation(Context context, int enterResId, int exitResId) {
		return new BundleOptions(ActivityOptions.makeCustomAnimation(context, enterResId, exitResId));
	}

	public static BundleOptions makeScaleUpAnimation(View source, int startX, int startY, int width, int height) {
		return new BundleOptions(ActivityOptions.makeScaleUpAnimation(source, startX, startY, width, height));
	}

	public static BundleOptions makeThumbnailScaleUpAnimation(View source, Bitmap thumbnail, int startX, int startY) {
		return new BundleOptions(ActivityOptions.makeThumbnailScaleUpAnimation(source, thumbnail, startX, startY));
	}
}
