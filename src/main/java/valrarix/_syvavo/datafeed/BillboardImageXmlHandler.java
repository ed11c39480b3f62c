/*
 * SAX handler that rebuilds billboard tasks from saved list XML, one task per billboardImage
 * element, appending each to the caller's list as it is read. Other elements and text are ignored.
 */
package valrarix._syvavo.datafeed;

import valrarix._syvavo.URIParser;

import java.net.URI;
import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

import unnamed.BillboardPosition;

final class BillboardImageXmlHandler extends DefaultHandler
{
	private ArrayList billboards;
	private BillboardImageDataRetriever$BillboardImageTask task;
	private BillboardImageDataRetriever retriever;
	
	/**
	 * The retriever is null when the parser uses this handler; it is only passed on to each task.
	 */
	public BillboardImageXmlHandler(BillboardImageDataRetriever retriever, ArrayList billboards)
	{
		this.retriever = retriever;
		this.billboards = billboards;
	}
	
	@Override
	public final void startDocument()
	{
		
	}
	
	@Override
	public final void endDocument()
	{
		
	}
	
	@Override
	public final void characters(char ch[], int start, int length)
	{
		
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public final void startElement(String type, String localName, String qName, Attributes attributes)
	{
		if (localName.contentEquals(BillboardImageDataRetriever.billboardImageTag))
		{
			URI uri = null;
			URI imageUri;
			
			try
			{
				// A uri that fails to parse becomes null and the rest of the entry is still read.
				uri = URIParser.parse(attributes.getValue(BillboardImageDataRetriever.uriAttr));
			}
			catch (Exception e)
			{
				uri = null;
			}
			
			try
			{
				imageUri = URIParser.parse(attributes.getValue(BillboardImageDataRetriever.imageUriAttr));
			}
			catch (Exception e)
			{
				imageUri = null;
			}
			
			task = new BillboardImageDataRetriever$BillboardImageTask(retriever,
													attributes.getValue(BillboardImageDataRetriever.teamAttr),
													attributes.getValue(BillboardImageDataRetriever.filenameAttr),
													uri,
													Enum.valueOf(BillboardPosition.class, attributes.getValue(BillboardImageDataRetriever.billboardTypeAttr)),
													imageUri,
													Boolean.parseBoolean(attributes.getValue(BillboardImageDataRetriever.downloadedAttr)),
													Boolean.parseBoolean(attributes.getValue(BillboardImageDataRetriever.removedAttr)),
													Boolean.parseBoolean(attributes.getValue(BillboardImageDataRetriever.defaultAttr)));
			billboards.add(task);
			task = null;
		}
	}
	
	@Override
	public final void endElement(String type, String localName, String qName)
	{
		
	}
}
