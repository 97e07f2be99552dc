package unnamed;

/**
 * CameraController action. Opcode 0 runs handleUpdate, and any other value runs handleEvent(1).
 */
public final class ActionRunnable4 implements Runnable {

    public final byte opcode;

    public final CameraController self;

    public ActionRunnable4(CameraController owner, byte opcode) {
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
                self.handleEvent(1);
                return;
            }
        }
    }
}
