package unnamed;

/**
 * A hold on the wifi lock (mode 0) or the wake lock (mode 1) of the job manager; releasing the
 * last hold lets the manager release the system lock.
 */
public final class LockHandle {

    public final AlarmJobManager manager;
    public final byte mode;
    private boolean released;

    public LockHandle(AlarmJobManager manager, byte mode) {
        this.manager = manager;
        this.mode = mode;
    }

    /**
     * Gives the hold back; a second call does nothing.
     */
    public void release() {
        AlarmJobManager manager = this.manager;
        boolean flush = false;
        synchronized (manager) {
            if (released) {
                return;
            }
            released = true;
            if (mode == 0) {
                manager.wifiLockCount--;
                flush = manager.wifiLockCount == 0;
            } else {
                manager.wakeLockCount--;
                if (manager.wakeLockCount == 0 && manager.wakeLock != null && manager.wakeLock.isHeld()) {
                    manager.wakeLock.release();
                }
            }
        }
        // The manager releases the wifi lock itself once no holder is counted.
        if (flush) {
            manager.flushPending();
        }
    }
}
