package unnamed;

import android.graphics.Bitmap;

import java.util.List;

/**
 * Takes the answer of one AcceptGroupInvitationService step, sets its done bit and continues.
 */
public final class GroupInvitationCallback implements SubscriptionMarker, ValueConsumer, RequestResultCallback {
    public final AcceptGroupInvitationService service;
    public final byte kind;

    public GroupInvitationCallback(AcceptGroupInvitationService service, byte kind) {
        this.service = service;
        this.kind = kind;
    }

    /**
     * kind 0 keeps the objects found (0x800000), 1 keeps the profile that we join with (2), 2 the group (8), 3 the
     * group's twincode (0x40) and any other kind the certificate check (0x100).
     */
    @Override
    public void accept(Object value) {
        AcceptGroupInvitationService invitationService = this.service;
        switch (this.kind) {
            case 0:
                if (value != null) {
                    invitationService.pendingList.addAll((List) value);
                }
                invitationService.stepFlags |= 0x800000;
                break;
            case 1:
                invitationService.profile = (Profile) value;
                invitationService.stepFlags |= 2;
                break;
            case 2:
                invitationService.stepFlags |= 8;
                break;
            case 3:
                invitationService.stepFlags |= 0x40;
                // The invitation is shown with the picture of the group's twincode.
                Bitmap avatar = value instanceof Connection2 ? invitationService.getImage(((Connection2) value).avatarId, 1) : null;
                invitationService.runOnUiThread(new DispatchRunnable6(invitationService, avatar, (byte) 10));
                break;
            default:
                invitationService.stepFlags |= 0x100;
                break;
        }
        invitationService.onOperation();
    }

    /**
     * A failure goes to onError with the start bit of the step, which decides whether the chain
     * goes on.
     */
    @Override
    public void onResult(ErrorCode errorCode, Object result) {
        if (errorCode != ErrorCode.SUCCESS) {
            int[] operations = {0x400000, 1, 4, 32, 0x80};
            this.service.onError(operations[Math.min(this.kind, 4)], errorCode, null);
            return;
        }
        accept(result);
    }
}
