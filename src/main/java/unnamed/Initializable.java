package unnamed;

/** Gives its value when asked, making it on the first call; a loader among them starts loading instead. */
public interface Initializable {

    /** A loader that only reports through initialize has no value to give. */
    default Object get() {
        throw new UnsupportedOperationException("loads through initialize");
    }

    /** Starts loading and reports to the callback; a plain value holder has nothing to load. */
    default void initialize(FontResultCallback callback) {
        callback.onFailed(new UnsupportedOperationException("gives its value through get"));
    }
}
