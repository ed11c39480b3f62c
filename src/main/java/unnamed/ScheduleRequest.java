/*
 * Mutable state of one schedule query tied to a retriever; it starts idle, with an empty query, no
 * date, a zero timestamp and no entries.
 */
package unnamed;

import syvavo.messi.datafeed.GameScheduleDataRetriever;

import java.util.ArrayList;
import java.util.Date;

public class ScheduleRequest
{
	final GameScheduleDataRetriever retriever;
	public String query;
	public Date date;
	public long timestamp;
	public boolean pending;
	public ArrayList entries;
	
	public ScheduleRequest(GameScheduleDataRetriever retriever)
	{
		this.retriever = retriever;
		this.query = "";
		this.date = null;
		this.timestamp = 0;
		this.pending = false;
		this.entries = new ArrayList();
	}	
}
