package unnamed;

/**
 * Hears that a progress bar has filled.
 */
public interface ProgressObserver {

    void onProgressFinished();
}
