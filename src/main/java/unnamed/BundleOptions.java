package unnamed;

import android.app.ActivityOptions;
import android.os.Bundle;

/** The android.app.ActivityOptions that a BundleHolder wraps. */
public class BundleOptions {
	private final ActivityOptions options;

	BundleOptions(ActivityOptions options) {
		this.options = options;
	}

	public Bundle toBundle() {
		return options.toBundle();
	}

	/** The other's options replace those that they define, as ActivityOptions.update does. */
	public void mergeFrom(BundleOptions other) {
		options.update(other.options);
	}
}
