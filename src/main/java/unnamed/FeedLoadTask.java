package unnamed;

import android.os.AsyncTask;

import valrarix._datafeed.DataRetriever;

/**
 * An asynchronous thread that fetches data via a wrapped DataRetriever.
 */
public class FeedLoadTask extends AsyncTask<Void, Void, Integer> {
	private DataRetriever retriever;
	private String resultKey;
	
	/**
	 * Creates a new, unstarted data fetch task.
	 * (Call {@code task.execute()} to begin fetching data into it).
	 * 
	 * @param retriever the data retriever that will be used to fetch its data
	 * asynchronously and to deliver the fetched data.
	 */
	public FeedLoadTask(DataRetriever retriever) {
		this.retriever = retriever;
	}

	@Override
	protected Integer doInBackground(Void... params) {
		// This runs on the background thread. onPostExecute later runs on the main thread with the
		// returned code.
		return fetchKey(params);
	}
	
	@Override
	protected void onPostExecute(Integer result) {
		deliverResult(result);
	}

	/**
	 * Fetches the data from the wrapped retriever.
	 * 
	 * @return always 0
	 */
	protected Integer fetchKey(Void... args) {
		resultKey = retriever.fetchData();
		// Because this returns 0, only a subclass overriding fetchKey can make deliverResult send
		// null.
		return 0;
	}
	
	/**
	 * Hands the fetched data (or null on a non-zero result) to the
	 * retriever, stores the outcome through {@code setQueued} and
	 * clears the retriever's current task.
	 * 
	 * @param result the result returned by {@link #fetchKey}
	 */
	protected void deliverResult(Integer result) {
		// The lock on the retriever keeps the queued flag and currentTask updates together for
		// others locking the same object.
		synchronized(retriever) {
			if (result == 0) {
				DataRetriever.setQueued(retriever, retriever.sendData(resultKey));
			} else {
				DataRetriever.setQueued(retriever, retriever.sendData(null));
			}
			// This is cleared only after the data has been handed over.
			retriever.currentTask = null;
		}
	}
}
