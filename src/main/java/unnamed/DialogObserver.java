package unnamed;

/**
 * Told how a confirmation dialog ended.
 */
public interface DialogObserver {
    void onDialogResult(boolean confirmed);
}
