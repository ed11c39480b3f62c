package unnamed;

import android.os.Bundle;

// ============================================================================
/** Options wrapper that delegates to a {@link BundleOptions} instance. */
class BundleHolder extends ActivityOptionsWrapper {
	private final BundleOptions impl;
	
    BundleHolder(BundleOptions impl) { 
        this.impl = impl; 
    }

    @Override
    /** Returns the wrapped options as a {@link Bundle}. */
    public Bundle toBundle() {
        // The bundle comes straight from the wrapped options.
        return impl.toBundle();
    }

    @Override
    /** Merges in the options of another {@code BundleHolder}; others are ignored. */
    public void mergeFrom(ActivityOptionsWrapper o) {
        // Wrappers of any other type are ignored, since only a BundleHolder carries a
        // BundleOptions to merge.
        if (o instanceof BundleHolder) {
        	final BundleHolder oo = (BundleHolder) o;
        	impl.mergeFrom(oo.impl);
        }
    }
}
