package unnamed;

/**
 * Told when a button of the held call's banner (CallHoldView) is pressed.
 */
public interface CallHoldListener {

    void onSwapCall();

    void onAddToCall();

    void onHangupHeldCall();
}
