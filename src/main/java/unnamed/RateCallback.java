package unnamed;

/**
 * Hears which button of RateAppReminder's dialog the user pressed.
 */
public interface RateCallback {
	void onRate();
	
	void onRemindLater();
	
	void onNoThanks();
}
