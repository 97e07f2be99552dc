package unnamed;

/**
 * Posted to the camera thread when the device turned to another quarter: the preview orients its
 * pictures for the new angle.
 */
public final class RotationTask implements Runnable {
    public final RotationListener listener;
    public final int rotation;
    public final byte mode;

    public RotationTask(RotationListener listener, int rotation, byte mode) {
        this.listener = listener;
        this.rotation = rotation;
        this.mode = mode;
    }

    @Override
    public final void run() {
        listener.host.setFacing(rotation);
    }
}
