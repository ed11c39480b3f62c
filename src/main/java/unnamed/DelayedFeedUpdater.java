package unnamed;

import valrarix._datafeed.DataFeedHandler;

public final class DelayedFeedUpdater implements Runnable
{
    private boolean scheduled;
    
    private DataFeedHandler handler;
    
    private DelayedFeedUpdater(DataFeedHandler caller)
    {
        handler = caller;
        scheduled = false;
    }

    public DelayedFeedUpdater(DataFeedHandler caller, byte unused)
    {
        this(caller);
    }
    
    @Override
    public final void run()
    {
        boolean completed = false;
        
        // Process & see what got done
        completed |= handler.retryPendingSubscriptions();
        completed |= handler.purgeStaleSegments();
        
        // Clear the state here
        scheduled = false;
        
        // Was something completed?
        if (completed == true)
        {
            // Try again
            schedule();
        }
    }
    
    public final void schedule()
    {
        // Not already scheduled?
        if (scheduled == false)
        {
            scheduled = true;
            // Schedule for half a second later
            handler.cleanupHandler.postDelayed(this, 500);
        }
    }
}
