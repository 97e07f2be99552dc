package unnamed;

/**
 * An object a screen's ServiceStore keeps across configuration changes, cleared with the store.
 */
public class ScopedService {
    /**
     * Called once when the object is dropped for good; subclasses release their resources here.
     */
    protected void onCleared() {
    }

    public final void clear() {
        onCleared();
    }
}
