package unnamed;

/**
 * Tells a font callback, on the thread that runs it, why its typeface request failed.
 */
public final class ReasonRunnable implements Runnable {
    public final FontCallback callback;
    public final int reason;
    public final byte kind;

    public ReasonRunnable(FontCallback callback, int reason, byte kind) {
        this.callback = callback;
        this.reason = reason;
        this.kind = kind;
    }

    @Override
    public void run() {
        this.callback.onTypefaceRequestFailed(this.reason);
    }
}
