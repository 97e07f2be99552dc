package unnamed;

/**
 * A listener notified on cancellation.
 */
public interface CancelListener {
	/**
	 * Called on cancellation. No argument says what was cancelled or why.
	 */
	void onCancel();
}
