package unnamed;

/**
 * Told when the task it waits for was cancelled.
 */
public interface OnCancelListener {
    void onCancel();
}
