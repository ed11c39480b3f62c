/*
 * Account-manager callback that copies the returned account names into the task's labels, sets its
 * account-found mark, clears its query-done mark and re-posts the task after its interval.
 */
package unnamed;

import android.accounts.Account;
import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;

import valrarix._syvavo.GMailCheckTask;

public final class GMailAccountCallback implements
		AccountManagerCallback 
{
	private GMailCheckTask task;
	
	public GMailAccountCallback(GMailCheckTask task)
	{
		this.task = task;		
	}
	
	@Override
	public final void run(AccountManagerFuture future) 
	{
		try 
		{
			// Obtain the result of the operation.
			Account[] result = (Account[])future.getResult();
		
			// Populate the labels with the email names.
			if (result != null && result.length > 0)
			{
				GMailCheckTask.setLabels(task, new String[result.length]);
				for (int i = 0; i < result.length; ++i)
				{
					GMailCheckTask.getLabels(task)[i] = result[i].name;
				}
			}
		}
		catch (Exception e) 
		{
			// A failed lookup leaves the labels as they were, yet still reaches the marks and the
			// reschedule, so polling continues.
			e.printStackTrace();
		}
		
		GMailCheckTask.markAccountFound(task, true);
		GMailCheckTask.markAccountQueryDone(task, false);
		
		// Schedule a new run. 
		GMailCheckTask.getHandler(task).postDelayed(
				task, GMailCheckTask.getInterval(task));
	}
}
