package unnamed;

/**
 * A marker object that encodes a future's cancellation status. The shared causeless instances
 * are only created when {@link FeatureFlags#GENERATE_CANCELLATION_CAUSES} is off.
 */
public final class Cancellation {
    /**
     * These are null when GENERATE_CANCELLATION_CAUSES is on, so the shared instances are
     * unavailable then.
     */
    public static Cancellation CAUSELESS_INTERRUPTED;
    public static Cancellation CAUSELESS_NOT_INTERRUPTED;

    static {
            if (FeatureFlags.GENERATE_CANCELLATION_CAUSES) {
                CAUSELESS_INTERRUPTED= null;
                CAUSELESS_NOT_INTERRUPTED= null;
            } else {
                // These carry no cause, so one object can serve every cancellation with the same
                // interrupt flag.
                CAUSELESS_NOT_INTERRUPTED= new Cancellation(false, null);
                CAUSELESS_INTERRUPTED= new Cancellation(true, null);
            }

    }

    public final boolean wasInterrupted;
    public final Throwable cause;

    public Cancellation(boolean wasInterrupted, Throwable cause) {
        super();
        this.wasInterrupted= wasInterrupted;
        this.cause= cause;
    }
}
