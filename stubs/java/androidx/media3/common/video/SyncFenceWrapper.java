// Stand-in for the unserved media3 module common.video (no version of it is served here).
package androidx.media3.common.video;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** A fence that tells when the work on a frame's buffer is done. */
public final class SyncFenceWrapper {
    private final CountDownLatch done = new CountDownLatch(1);

    public void signal() {
        done.countDown();
    }

    public boolean await(long timeoutMs) throws InterruptedException {
        return done.await(timeoutMs, TimeUnit.MILLISECONDS);
    }
}
