package unnamed;

/**
 * Hears a result made of two flags.
 */
public interface DualFlagListener {

    void onResult(boolean first, boolean second);
}
