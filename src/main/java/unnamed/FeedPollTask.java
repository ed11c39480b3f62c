/*
 * Polls the service's active retrievers on the Handler's thread, then removes and closes any
 * retriever left with no subscribers. start unpauses the task and runs it at once or after the
 * rest of the refresh interval. Each unpaused run reposts itself after
 * getRefreshInterval(service), so polling continues until stop sets paused and clears every queued
 * callback.
 */
package unnamed;

import android.os.Handler;

import valrarix._datafeed.DataFeedService;
import valrarix._datafeed.DataRetriever;

import java.util.ArrayList;

public final class FeedPollTask implements Runnable
{
    /**
     * Wall-clock time of the last unpaused run; it stays 0 until then, so the first start always
     * polls at once.
     */
    private long lastRunTime;
    
    private boolean paused;
    
    private Handler handler;
    
    private DataFeedService service;
    
    private FeedPollTask(DataFeedService caller)
    {
        service = caller;
        lastRunTime = 0;
        paused = true;
        // Handler() binds to the constructing thread's Looper, so the task must be created on a
        // thread that has one, and it runs there.
        handler = new Handler();
    }

    public FeedPollTask(DataFeedService caller, byte unused)
    {
        this(caller);
    }
    
    @Override
    public final void run()
    {
        if (paused == false)
        {
            // Retrievers are collected first and removed after the loop, because removing them
            // inside the index loop over a cached count would shift later entries and run past the
            // list's end.
            ArrayList<DataRetriever> closeList = new ArrayList<DataRetriever>();
            lastRunTime = System.currentTimeMillis();
            int index, count;

            // For every active retriever
            count = DataFeedService.getActiveRetrievers().size();
            
            for (index = 0; index < count; ++index)
            {
                // Poll it
                DataRetriever retriever = DataFeedService.getActiveRetrievers().get(index);
                
                if (retriever != null)
                {
                    retriever.refreshIfDue();
                    
                    // No longer has any subscribers?
                    if (retriever.getSubscriberCount() <= 0)
                    {
                        closeList.add(retriever);
                    }
                }
            }

            // Remove retrievers
            count = closeList.size();
            
            for (index = 0; index < count; ++index)
            {
                DataRetriever retriever = closeList.get(index);
                DataFeedService.getActiveRetrievers().remove(retriever);
                retriever.close2();
            }

            // Reschedule for next time
            handler.postDelayed(this, DataFeedService.getRefreshInterval(service));
        }
    }
    
    public final void start()
    {
        // Ensure started
        paused = false;
        
        // Example: with a 60000 ms interval and 20000 ms since the last run, the task is posted to
        // run in 40000 ms.
        long time = System.currentTimeMillis() - lastRunTime;
        if (time >= DataFeedService.getRefreshInterval(service))
        {
            // Poll now
            run();
        }
        else
        {
            // Delay start until it occurs
            handler.postDelayed(this, DataFeedService.getRefreshInterval(service) - time);
        }
    }
    
    public final void stop()
    {
        // Pause
        paused = true;
        // Remove pending messages
        handler.removeCallbacksAndMessages(null);
    }
}
