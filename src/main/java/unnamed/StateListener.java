package unnamed;

/**
 * The hooks take no arguments, so implementers keep whatever state they need.
 */
public interface StateListener {

    void onStart();

    void onStop();

    void onRefresh();
}
