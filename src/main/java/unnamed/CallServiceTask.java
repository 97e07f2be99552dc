/*
 * Runs one call-service step on a thread, chosen by the action byte. Action 0 brings call audio up
 * and unmutes the microphone unless a transfer is under way. Action 1 releases the call and then
 * queues action 3 on the same executor, which ends the call with code 5. Action 2 cleans up the
 * service. Any other action sends event 17 through the call manager.
 */
package unnamed;

import android.media.AudioManager;

import java.util.concurrent.ScheduledExecutorService;

import org.evroren.twinme.calls.CallService;

public final class CallServiceTask implements Runnable {

    public final byte action;
    public final CallService service;

    public CallServiceTask(CallService service, byte action) {

        this.action = action;
        this.service = service;
    }

    @Override
    public final void run() {

        switch (action) {

            case 0:
                CallService service = this.service;
                if (service.callAudio != null) {

                    // Audio is activated only when its mode is not already 2.
                    if (service.callAudio.mode != 2) {
                        service.callAudio.activate(service);
                    }

                    CallSession2 callSession = service.getCurrentSession();
                    boolean shouldReturn = false;
                    if (callSession != null) {
                        // The transferring flag is read while holding the session's monitor; a
                        // session still transferring stops the step after audio activation, before
                        // unmuting and the posted dispatch.
                        synchronized (callSession) {
                            if (callSession.transferring)
                                shouldReturn = true;
                        }
                    }
                    if (shouldReturn) return;

                    final AudioManager manager = service.callAudio.audioManager;
                    if (manager != null && manager.isMicrophoneMute()) {
                        manager.setMicrophoneMute(false);
                    }

                    // callAudio is read again before posting, and the dispatch carries code 21 and
                    // the current session, which may be null.
                    if (service.callAudio != null) {
                        CallService.handler.post(new DispatchTask2(service.callAudio, callSession, (byte)21));
                    }
                }
                return;

            case 1:
                CallService service0 = this.service;
                ScheduledExecutorService srv = service0.executor;
                // Once the executor is shut down, execute would throw RejectedExecutionException,
                // so the release is skipped entirely.
                if ((srv.isTerminated()) || srv.isShutdown()) return;

                service0.releaseCall(false, false);
                // Queuing action 3 here makes endCall run only after releaseCall has returned.
                srv.execute(new CallServiceTask(service0, (byte)3));
                return;

            case 2:
                this.service.cleanup();
                return;

            case 3:
                this.service.endCall(5);
                return;

            default:
                CallService cs4 = this.service;
                CallManager mng = cs4.callManager;
                // The event is sent only while both a session and a peer are present.
                if (mng.session != null && mng.peer != null) {
                    mng.sendEvent(17);
                }
        }
    }
}
