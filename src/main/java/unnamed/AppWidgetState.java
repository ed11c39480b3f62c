/*
 * Mutable state tied to one widget service; it starts with no score, empty text and a refresh
 * count of zero.
 */
package unnamed;

import syvavo.messi.appwidget.MessiAppWidgetService;
import syvavo.messi.data.GameScore;

public class AppWidgetState
{
	final MessiAppWidgetService service;
	public GameScore gameScore;
	public String text;
	public int refreshCount;
	
	public AppWidgetState(MessiAppWidgetService service)
	{
		this.service = service;
		this.gameScore = null;
		this.text = "";
		this.refreshCount = 0;
	}
}
