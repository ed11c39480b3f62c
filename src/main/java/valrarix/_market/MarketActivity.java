package valrarix._market;

import android.app.Activity;
import android.os.Bundle;

/**
 * An activity that sells in-app items through Market. Once created it asks whether billing is
 * supported (handleBillingSupport); where it is, the items bought before are restored
 * (showRestoreProgress, then handleRestoreResponse). A purchase answers with
 * handlePurchaseResponse. Every answer comes on the main thread.
 */
public abstract class MarketActivity extends Activity {
	/** Whether the store's billing is supported; false until billing answers. */
	protected boolean marketSupported = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Market.checkBillingSupported(this);
	}

	/**
	 * Keeps billing's answer and tells onSupportedStateChanged; with billing, the restore starts.
	 */
	public void onBillingSupportedResponse(boolean supported) {
		marketSupported = supported;
		onSupportedStateChanged(supported);
		if (supported) {
			showRestoreProgress();
			Market.restoreTransactions(this);
		}
	}

	public abstract void handleBillingSupport(boolean supported);

	public abstract void onSupportedStateChanged(boolean supported);

	public abstract void handlePurchaseResponse(String productId, boolean success);

	public abstract void showRestoreProgress();

	public abstract void handleRestoreResponse(boolean success);
}
