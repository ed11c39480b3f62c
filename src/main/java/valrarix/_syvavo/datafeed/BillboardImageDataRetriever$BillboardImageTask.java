/*
 * Billboard image record that also carries the remote image URI it came from and two flags,
 * downloaded and removed. The retriever reads and updates these while merging the saved list with
 * the zone feeds, and the XML handler restores them from the saved list.
 */
package valrarix._syvavo.datafeed;

import valrarix._syvavo.data.BillboardImage;

import java.net.URI;

import unnamed.BillboardPosition;

public class BillboardImageDataRetriever$BillboardImageTask extends BillboardImage
{
	private URI imageUri = null;
	
	/**
	 * Both flags are written to the saved XML; removed stays set on a cached image until a zone
	 * feed lists it again.
	 */
	private boolean downloaded = false;
	private boolean removed = false;
	
	public BillboardImageDataRetriever$BillboardImageTask(BillboardImageDataRetriever retriever,
												          String team,
												          String filename,
												          URI uri,
												          BillboardPosition type,
												          URI imageUri,
												          boolean downloaded,
												          boolean removed,
												          boolean defaultImage)
	{
		super(team, filename, uri, type, defaultImage, null);
		this.imageUri = imageUri;
		this.downloaded = downloaded;
		this.removed = removed;
	}
	
	public URI getImageUri()
	{
		return imageUri;
	}
	
	public boolean isDownloaded()
	{
		return downloaded;
	}
	
	public boolean isRemoved()
	{
		return removed;
	}
	
	public void setImageUri(URI uri)
	{
		imageUri = uri;
	}
	
	public void setDownloaded(boolean downloaded)
	{
		this.downloaded = downloaded;
	}
	
	public void setRemoved(boolean removed)
	{
		this.removed = removed;
	}
}
