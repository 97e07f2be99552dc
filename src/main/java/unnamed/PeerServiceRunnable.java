/*
 * Runs one of two ways of ending a PeerService, chosen by mode, on whatever thread the runnable is
 * posted to.
 */
package unnamed;

import org.evroren.twinme.services.PeerService;

public final class PeerServiceRunnable implements Runnable {
    public final byte mode;
    public final PeerService service;

    public PeerServiceRunnable(PeerService service, byte mode) {
        this.mode = mode;
        this.service = service;
    }

    @Override
    public void run() {
        byte mode = this.mode;
        PeerService service = this.service;
        switch (mode) {
            // Mode 0 terminates unconditionally.
            case 0: {
                boolean debug = PeerService.DEBUG;
                service.terminate();
                return;
            }
            default: {
                boolean debug = PeerService.DEBUG;
                // Every other mode clears pendingTimeout first, then terminates only when there is
                // no alarm job manager or it reports ready; otherwise the service keeps running.
                service.pendingTimeout = null;
                AlarmJobManager alarmJobManager = service.alarmJobManager;
                if (alarmJobManager == null || alarmJobManager.isReady()) {
                    service.terminate();
                }
                return;
            }
        }
    }
}
