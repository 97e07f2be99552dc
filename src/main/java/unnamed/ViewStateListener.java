package unnamed;

/**
 * Receives a state code with enabled and animation flags, and a separate reset call.
 */
public interface ViewStateListener {

    void onStateChanged(int state, boolean enabled, boolean animated);

    void onReset();
}
