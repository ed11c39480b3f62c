/*
 * Callback with four methods, each receiving a feed id and a Bundle of data.
 */
package unnamed;

import android.os.Bundle;

public interface FeedListener
{
    void onStart(int feedId, Bundle data);
    void onProgress(int feedId, Bundle data);
    void onComplete(int feedId, Bundle data);
    void onError(int feedId, Bundle data);
}
