/*
 * This wraps a CameraController call as a Runnable; the camera and its state are checked only when
 * run executes, so a camera released meanwhile makes the run do nothing.
 */
package unnamed;

/**
 * CameraController action. Opcode 0 runs handleUpdate, and any other value runs handleEvent(1).
 */
public final class CameraControllerRunnable implements Runnable {

    public final byte opcode;

    public final CameraController self;

    public CameraControllerRunnable(CameraController owner, byte opcode) {
        this.opcode = opcode;
        this.self = owner;
    }

    @Override
    public void run() {
        switch (opcode) {
            case 0: {
                self.handleUpdate();
                return;
            }
            default: {
                // Event 1 is the focus event, so any non-zero opcode starts autofocus again while
                // the preview runs.
                self.handleEvent(1);
                return;
            }
        }
    }
}
