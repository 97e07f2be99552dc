// Stand-in for WebRTC's org.webrtc.ThreadUtils (libwebrtc's Java API): no registry here serves the
// WebRTC Android library and its natives don't load on the JVM.
package org.webrtc;

import android.os.Looper;

/** Thread checks and uninterruptible waits. */
public class ThreadUtils {

    /** An operation that may be interrupted. */
    public interface BlockingOperation {
        void run() throws InterruptedException;
    }

    public static void checkIsOnMainThread() {
        if (Thread.currentThread() != Looper.getMainLooper().getThread()) {
            throw new IllegalStateException("Not on main thread!");
        }
    }

    /** Runs the operation until it ends without interruption, then restores the interrupt flag. */
    public static void executeUninterruptibly(BlockingOperation operation) {
        boolean wasInterrupted = false;
        while (true) {
            try {
                operation.run();
                break;
            } catch (InterruptedException e) {
                wasInterrupted = true;
            }
        }
        if (wasInterrupted) {
            Thread.currentThread().interrupt();
        }
    }
}
