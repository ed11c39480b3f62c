/*
 * Mutable record holding a title, a message, a timestamp and a SparseArray of entries; the
 * constructor ignores its argument.
 */
package unnamed;

import android.util.SparseArray;

import valrarix._datafeed.DataFeedHandler;

public class FeedRecord
{
    public String title = "";
    
    public String message = "";
    
    public long timestamp = 0;
    
    public SparseArray entries = new SparseArray();
    
    public FeedRecord(DataFeedHandler caller)
    {
    }
}
