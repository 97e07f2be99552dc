package unnamed;

/**
 * Tells a font callback, on the thread that runs it, why its typeface request failed.
 */
public final class ReasonRunnable implements Runnable {
    public final ShortcutUtils callback;
    public final int reason;
    public final byte kind;

    public ReasonRunnable(ShortcutUtils callback, int reason, byte kind) {
        this.callback = callback;
        this.reason = reason;
        this.kind = kind;
    }

    @Override
    public void run() {
        this.callback.onCountChanged(this.reason);
    }
}
