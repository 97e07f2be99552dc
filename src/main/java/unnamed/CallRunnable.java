/*
 * Runnable posted for call updates, built in one of two shapes. The holder constructor serves
 * participant events: action 0 reports event 15 and any other action reports event 14 to the
 * activity, which must be a CallActivity. The service constructor serves action 29. It attaches
 * the local video track to the session's local renderer and signals "videoUpdate".
 */
package unnamed;

import org.evroren.twinme.calls.CallService;
import org.evroren.twinme.ui.CallActivity;
import org.webrtc.SurfaceViewRenderer;
import org.webrtc.VideoTrack;

public final class CallRunnable implements Runnable {
    public final byte action;
    public final CallServiceInstance activity;
    public final CallDataHolder call;

    public CallRunnable(CallServiceInstance activity, CallDataHolder call, byte action) {
        this.action = action;
        this.activity = activity;
        this.call = call;
        // Fields for the other shape stay null, so each action must be paired with the constructor
        // that fills the fields it reads.
        this.service = null;
        this.session = null;
        this.track = null;
    }

    /**
     * Action 29: the local video track came before the session's local view; it is shown there
     * once the view exists.
     */
    public CallRunnable(CallService service, CallSession2 session, VideoTrack track, byte action) {
        this.action = action;
        this.activity = null;
        this.call = null;
        this.service = service;
        this.session = session;
        this.track = track;
    }

    @Override
    public final void run() {
        byte b = this.action;
        CallServiceInstance callServiceInstance = this.activity;
        CallDataHolder callDataHolder = this.call;

        switch (b) {
            case 29:
                {
                    SurfaceViewRenderer localView = session.getLocalRenderer();
                    // If there is no local renderer yet, nothing is attached and no event is sent.
                    if (localView != null) {
                        track.addSink(localView);
                        service.notifyEvent("videoUpdate");
                    }
                    return;
                }
            case 0:
                {
                    CallService service = CallService.instance;
                    ((CallActivity) callServiceInstance).onParticipantEvent(callDataHolder.participant, 15);
                    return;
                }
            default:
                {
                    CallService service = CallService.instance;
                    ((CallActivity) callServiceInstance).onParticipantEvent(callDataHolder.participant, 14);
                    return;
                }
        }
    }

    public final CallService service;
    public final CallSession2 session;
    public final VideoTrack track;
}
