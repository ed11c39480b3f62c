package valrarix._market;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.android.vending.billing.InAppBillingService;

import java.util.List;

/**
 * In-app purchases through the store's billing service. The answers come later, on the main
 * thread, to the MarketActivity that asked.
 */
public final class Market {
	public static final int LOG_VERBOSE = Log.VERBOSE;

	private static final String TAG = "valrarix._market";
	private static final Handler handler = new Handler(Looper.getMainLooper());
	private static boolean simulationMode = false;
	private static int logLevel = Log.WARN;

	private Market() {
	}

	public static void setSimulationMode(boolean simulation) {
		simulationMode = simulation;
	}

	public static void setLogLevel(int level) {
		logLevel = level;
	}

	/** The product ids of the items bought. */
	public static List getPurchasedItems(Context context) {
		return InAppBillingService.getPurchases(context);
	}

	public static boolean arePurchasesAllowed(Context context) {
		return true;
	}

	/**
	 * Starts buying the product; false when billing cannot start. The result goes to the
	 * listener's handlePurchaseResponse.
	 */
	public static boolean purchase(final Activity activity, final MarketActivity listener, final String productId) {
		if (!InAppBillingService.isBillingSupported(activity)) {
			return false;
		}
		log("purchase " + productId + (simulationMode ? " (simulation)" : ""));
		handler.post(new Runnable() {
			public void run() {
				boolean paid = InAppBillingService.purchase(activity, productId) == InAppBillingService.RESULT_OK;
				log("purchase " + productId + (paid ? " paid" : " not paid"));
				listener.handlePurchaseResponse(productId, paid);
			}
		});
		return true;
	}

	/** Asks whether billing is supported; the answer goes to the activity's handleBillingSupport. */
	static void checkBillingSupported(final MarketActivity activity) {
		handler.post(new Runnable() {
			public void run() {
				activity.handleBillingSupport(InAppBillingService.isBillingSupported(activity));
			}
		});
	}

	/** Restores the items bought before; the end goes to the activity's handleRestoreResponse. */
	static void restoreTransactions(final MarketActivity activity) {
		handler.post(new Runnable() {
			public void run() {
				log("restored " + InAppBillingService.getPurchases(activity));
				activity.handleRestoreResponse(true);
			}
		});
	}

	private static void log(String message) {
		if (logLevel <= Log.INFO) {
			Log.i(TAG, message);
		}
	}
}
