/*
 * A Runnable that switches a ForegroundTimer's phase: type 0 moves it to phase 2, and any other
 * type moves it to phase 1. Each run clears its own pending task reference and the pending delay.
 * Then, under the timer's lock, it changes phase only if the phase differs, stamps the switch
 * time, and adds the time spent since the opposite stamp to an accumulator. The callback runs
 * outside the lock and only on a real change, so a repeated post fires no duplicate callback.
 */
package unnamed;

import android.os.SystemClock;

public final class PauseResumeTask implements Runnable {
    public final byte type;
    public final ForegroundTimer timer;

    public PauseResumeTask(ForegroundTimer foregroundTimer, byte b) {
        this.type = b;
        this.timer = foregroundTimer;
    }

    private final void pauseTimer() {
        ForegroundTimer foregroundTimer = this.timer;
        foregroundTimer.pauseTask = null;
        foregroundTimer.pendingDelayMs = 0;
        boolean z = false;
        synchronized (foregroundTimer) {
            // Already in phase 2 means nothing to record and no callback.
            if (foregroundTimer.phase != 2) {
                z = true;
            }
            if (z) {
                foregroundTimer.phase = 2;
                long elapsedRealtime = SystemClock.elapsedRealtime();
                foregroundTimer.resumedAt = elapsedRealtime;
                long j2 = foregroundTimer.pausedAt;
                // A pausedAt of 0 means no earlier phase-1 stamp, so nothing is added; e.g.
                // pausedAt 1000 and now 4000 add 3000 ms.
                if (j2 > 0) {
                    foregroundTimer.accumulatedElapsed = foregroundTimer.accumulatedElapsed + (elapsedRealtime - j2);
                }
            }
        }
        // The callback is invoked after leaving the synchronized block, so listener code never
        // runs while holding the timer's lock.
        if (z) {
            foregroundTimer.callbacks.onPaused();
        }
    }

    @Override
    public final void run() {
        switch (this.type) {
            case 0:
                pauseTimer();
                return;
            default:
                ForegroundTimer foregroundTimer = this.timer;
                // Mirrors pauseTimer for the other direction, clearing resumeTask instead of
                // pauseTask.
                foregroundTimer.resumeTask = null;
                foregroundTimer.pendingDelayMs = 0;
                boolean z = false;
                synchronized (foregroundTimer) {
                    if (foregroundTimer.phase != 1) {
                        z = true;
                    }
                    if (z) {
                        foregroundTimer.phase = 1;
                        long elapsedRealtime = SystemClock.elapsedRealtime();
                        foregroundTimer.pausedAt = elapsedRealtime;
                        long j2 = foregroundTimer.resumedAt;
                        // A resumedAt of 0 means no earlier phase-2 stamp, so the active
                        // accumulator is left unchanged.
                        if (j2 > 0) {
                            foregroundTimer.accumulatedActiveElapsed = foregroundTimer.accumulatedActiveElapsed + (elapsedRealtime - j2);
                        }
                    }
                }
                if (z) {
                    foregroundTimer.callbacks.onResumed();
                    return;
                }
                return;
        }
    }
}
