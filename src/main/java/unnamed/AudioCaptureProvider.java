package unnamed;

import valrarix._engine30.AudioCapture;

/**
 * An interface for classes that can provide an
 * audio capture instance.
 */
public interface AudioCaptureProvider {
	/**
	 * Returns the audio capture instance to use.
	 */
	public abstract AudioCapture getAudioCapture();
}
