package unnamed;

/**
 * What the subscription screen shows: the code entered, its label, the status of its check and
 * the flags of the checks still to run; its listener redraws the screen.
 */
public final class SubscriptionState {
    /** Set while the code has to be checked again. */
    public static final int CHECK_PENDING = 0x01;

    public String code;
    public String label;
    public int status;
    public int flags;
    public Runnable listener;

    /**
     * The code is checked again: its label and status come from that check.
     */
    public void refresh() {
        flags |= CHECK_PENDING;
    }

    public void notifyChanged() {
        if (listener != null) {
            listener.run();
        }
    }
}
