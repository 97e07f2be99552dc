package unnamed;

import java.util.ArrayList;

/**
 * Runs after the purchases were read again: the requests the helper listed are answered.
 */
public final class LiveBuffer implements Runnable {
    public final LoadState helper;
    public final byte kind;

    public LiveBuffer(LoadState helper, byte kind) {
        this.helper = helper;
        this.kind = kind;
    }

    @Override
    public void run() {
        synchronized (this.helper) {
            ((ArrayList) this.helper.resource).clear();
        }
    }
}
