package unnamed;

/**
 * Writes the image file that PreferenceCustomImage is about to apply.
 */
public interface ImageProcessor {
	void process();
}
