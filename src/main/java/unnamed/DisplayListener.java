package unnamed;

/**
 * Told when the screen showing a call is to close.
 */
public interface DisplayListener {

    void onFinish();
}
