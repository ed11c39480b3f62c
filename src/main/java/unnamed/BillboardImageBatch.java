/*
 * Holds a batch's loaded flag and two lists, one for pending images and one for downloaded images;
 * both lists start empty.
 */
package unnamed;

import valrarix._syvavo.BillboardImageManager;

import java.util.ArrayList;
import java.util.List;

public final class BillboardImageBatch
{
	public boolean loaded;
	public List pendingImages;
	public List downloadedImages;
	
	private BillboardImageBatch(BillboardImageManager manager)
	{
		this.loaded = false;
		this.pendingImages = new ArrayList();
		this.downloadedImages = new ArrayList();
	}
	
	/**
	 * Public entry point, which delegates to the private constructor.
	 */
	public BillboardImageBatch(BillboardImageManager manager, byte accessMarker)
	{
		this(manager);
	}
}
