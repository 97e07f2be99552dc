package unnamed;

/** Tells its owner on the main thread that the count changed. */
public final class MainThreadCallback implements Runnable {
    public final ShortcutUtils owner;
    public final int count;

    public MainThreadCallback(ShortcutUtils owner, int count) {
        this.owner = owner;
        this.count = count;
    }

    @Override
    public void run() {
        this.owner.onCountChanged(this.count);
    }
}
