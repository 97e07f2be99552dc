package unnamed;

import android.graphics.Bitmap;

/**
 * Forwards one InvitationCodeService event to its listener. The listener is read only when run, so
 * a listener cleared in the meantime is skipped.
 */
public final class CallbackDispatcher implements Runnable {
    public final byte eventType;
    public final InvitationCodeService owner;

    /**
     * The bitmap is not stored. This constructor always uses event 6, which falls to the default
     * case.
     */
    public CallbackDispatcher(InvitationCodeService owner, Bitmap bitmap) {
        this.eventType = 6;
        this.owner = owner;
    }

    public CallbackDispatcher(InvitationCodeService owner, byte eventType) {
        this.eventType = eventType;
        this.owner = owner;
    }

    @Override
    public final void run() {
        byte etype = this.eventType;
        InvitationCodeService svc = this.owner;
        // Codes 0 to 5 map to fixed callbacks. Any other code, including 6 and negative values,
        // calls onMessage with the service's error message.
        switch (etype) {
            case 0: {
                InvitationCodeListener listener = svc.listener;
                if (listener != null) {
                    listener.onLoading();
                }
                break;
            }
            case 1: {
                InvitationCodeListener listener = svc.listener;
                if (listener != null) {
                    listener.onLoaded();
                }
                break;
            }
            case 2: {
                InvitationCodeListener listener = svc.listener;
                if (listener != null) {
                    listener.onCodeReceived(svc.invitationCode);
                }
                break;
            }
            case 3: {
                InvitationCodeListener listener = svc.listener;
                if (listener != null) {
                    listener.onError();
                }
                break;
            }
            case 4: {
                InvitationCodeListener listener = svc.listener;
                if (listener != null) {
                    listener.onInvitationsUpdated(svc.pendingInvitations);
                }
                break;
            }
            case 5: {
                InvitationCodeListener listener = svc.listener;
                if (listener != null) {
                    listener.onRefresh();
                }
                break;
            }
            default: {
                InvitationCodeListener listener = svc.listener;
                if (listener != null) {
                    listener.onMessage(svc.errorMessage);
                }
                break;
            }
        }
    }
}
