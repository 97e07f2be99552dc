package unnamed;

import org.evroren.twinme.calls.CallService;

/**
 * Told when the local video of a call reached the frame sink (kind 12): the screens redraw the
 * videos.
 */
public final class VideoCallback implements Runnable {
    public final CallService service;
    public final byte kind;

    public VideoCallback(CallService service, byte kind) {
        this.service = service;
        this.kind = kind;
    }

    @Override
    public void run() {
        service.notifyEvent("videoUpdate");
    }
}
