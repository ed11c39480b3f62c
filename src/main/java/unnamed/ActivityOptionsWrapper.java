/*
 * Wraps activity launch animation options so callers can build them on any Android version. Each
 * static factory checks the platform level: on Jelly Bean (API 16) or later it returns a
 * BundleHolder built from the matching ActivityOptionsJellyBean call. On older builds it returns a
 * plain base instance instead.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

public class ActivityOptionsWrapper
{
    public static ActivityOptionsWrapper makeCustomAnimation(Context context, int enterResId, int exitResId)
    {
        return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) ? new BundleHolder(ActivityOptionsJellyBean.makeCustomAnimation(context, enterResId, exitResId)) : new ActivityOptionsWrapper();
    }

    public static ActivityOptionsWrapper makeScaleUpAnimation(View source, int startX, int startY, int width, int height)
    {
        return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) ? new BundleHolder(ActivityOptionsJellyBean.makeScaleUpAnimation(source, startX, startY, width, height)) : new ActivityOptionsWrapper();
    }

    public static ActivityOptionsWrapper makeThumbnailScaleUpAnimation(View source, Bitmap thumbnail, int startX, int startY)
    {
        return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) ? new BundleHolder(ActivityOptionsJellyBean.makeThumbnailScaleUpAnimation(source, thumbnail, startX, startY)) : new ActivityOptionsWrapper();
    }

    protected ActivityOptionsWrapper()
    {
    }

    /**
     * The base instance has no options, so callers on pre-Jelly Bean builds get null from
     * toBundle, and mergeFrom on it does nothing.
     */
    public Bundle toBundle()
    {
        return null;
    }

    public void mergeFrom(ActivityOptionsWrapper activityOptionsWrapper)
    {
    } 
}
