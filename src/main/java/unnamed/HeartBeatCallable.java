/*
 * Wraps one of two static DefaultHeartBeatController routines in a Callable so it can be run by an
 * executor. Type 0 selects one routine and any other value selects the other. The routine's return
 * value becomes the call result.
 */
package unnamed;

import com.google.firebase.heartbeatinfo.DefaultHeartBeatController;

import java.util.concurrent.Callable;

public final class HeartBeatCallable implements Callable {
    public final byte type;
    public final DefaultHeartBeatController controller;

    public HeartBeatCallable(DefaultHeartBeatController controller, byte type) {
        this.type = type;
        this.controller = controller;
    }

    @Override
    public final Object call() {
        switch (this.type) {
            case 0:
                return DefaultHeartBeatController.a(controller);
            default:
                return DefaultHeartBeatController.d(controller);
        }
    }
}
