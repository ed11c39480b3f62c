package valrarix._syvavo;

import android.content.Context;
import android.os.Bundle;

import valrarix._syvavo.data.BillboardImage;
import valrarix._syvavo.datafeed.DataFeed;

import java.util.Iterator;
import java.util.List;

import unnamed.BillboardImageBatch;
import unnamed.BillboardImageListener;
import unnamed.RefreshListener;

/**
 * Keeps one team's billboard pictures from the billboard feed. start binds the feed service and
 * subscribes once it is there; each picture that the feed hands on replaces the one of the same
 * file, and is ready to show once its file is saved (pending until then).
 */
public class BillboardImageManager implements RefreshListener, BillboardImageListener {
	protected final Context context;
	protected final Bundle extras = new Bundle();
	protected final BillboardImageBatch batch = new BillboardImageBatch(this, (byte) 0);

	public BillboardImageManager(Context context, String team) {
		this.context = context;
		extras.putString(DataFeed.teamKey, team);
	}

	public void start() {
		DataFeed.registerBillboardRetriever();
		DataFeed.bind(context, this);
	}

	public void stop() {
		DataFeed.unsubscribe(this, DataFeed.TYPE_BILLBOARD, extras);
		DataFeed.unbind(context, this);
	}

	/** The pictures ready to show. */
	public synchronized List getImages() {
		return batch.downloadedImages;
	}

	@Override
	public void onRefresh() {
		DataFeed.subscribe(this, DataFeed.TYPE_BILLBOARD, extras);
	}

	@SuppressWarnings("unchecked")
	@Override
	public synchronized void onBillboardImage(BillboardImage image) {
		remove(batch.pendingImages, image.getFilename());
		remove(batch.downloadedImages, image.getFilename());
		if (context.getFileStreamPath(image.getFilename()).exists()) {
			batch.downloadedImages.add(image);
		} else {
			batch.pendingImages.add(image);
		}
		batch.loaded = batch.pendingImages.isEmpty();
	}

	private static void remove(List images, String filename) {
		for (Iterator i = images.iterator(); i.hasNext();) {
			if (((BillboardImage) i.next()).getFilename().equals(filename)) {
				i.remove();
			}
		}
	}

	@Override
	public void onStart(int feedId, Bundle data) {
	}

	@Override
	public void onProgress(int feedId, Bundle data) {
	}

	@Override
	public void onComplete(int feedId, Bundle data) {
	}

	@Override
	public void onError(int feedId, Bundle data) {
	}
}
