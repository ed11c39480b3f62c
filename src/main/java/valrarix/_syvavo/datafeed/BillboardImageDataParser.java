package valrarix._syvavo.datafeed;

import android.util.Xml;

import valrarix._datafeed.DataParser;
import valrarix._syvavo.data.BillboardImage;

import java.net.URI;
import java.util.ArrayList;

import unnamed.BillboardAction;
import unnamed.BillboardImageListener;
import unnamed.GmailBillboardAction;
import unnamed.SmsBillboardAction;

/**
 * Reads the billboard list that BillboardImageDataRetriever sends and hands each saved image that
 * is still in the feed to every BillboardImageListener. A tap on an image whose URI is a mailto:
 * opens Gmail, on one whose URI is an sms: or smsto: the messaging app.
 */
public class BillboardImageDataParser extends DataParser
{
	@Override
	public void parse(String data, ArrayList output)
	{
		ArrayList tasks = new ArrayList();
		
		try
		{
			Xml.parse(data, new BillboardImageXmlHandler(null, tasks));
		}
		catch (Exception e)
		{
			return;
		}
		
		for (Object item : tasks)
		{
			BillboardImageDataRetriever$BillboardImageTask task = (BillboardImageDataRetriever$BillboardImageTask)item;
			
			if (task.isDownloaded() && !task.isRemoved())
			{
				BillboardImage image = new BillboardImage(task.getTeam(), task.getFilename(), task.getUri(), task.getType(), task.isDefault(), createAction(task.getUri()));
				
				for (Object listener : output)
				{
					if (listener instanceof BillboardImageListener)
					{
						((BillboardImageListener)listener).onBillboardImage(image);
					}
				}
			}
		}
	}
	
	protected BillboardAction createAction(URI uri)
	{
		String scheme = uri != null ? uri.getScheme() : null;
		
		if ("mailto".equalsIgnoreCase(scheme))
		{
			return new GmailBillboardAction();
		}
		else if ("sms".equalsIgnoreCase(scheme) || "smsto".equalsIgnoreCase(scheme))
		{
			return new SmsBillboardAction();
		}
		
		return null;
	}
}
