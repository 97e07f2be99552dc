package unnamed;

import android.util.Log;

import java.util.List;

/**
 * Answers a step of a CreateContactPhase2Job, chosen by mode: it keeps what the step got back,
 * sets the step's done bit and runs the job's next pass; a failed step goes to the job's onError.
 */
public final class PhaseCallback implements RequestResultCallback {
    public final CreateContactPhase2Job job;
    public final byte mode;

    public PhaseCallback(CreateContactPhase2Job job, byte mode) {
        this.job = job;
        this.mode = mode;
    }

    @Override
    public void onResult(ErrorCode errorCode, Object result) {
        CreateContactPhase2Job job = this.job;
        switch (mode) {
            case 0:
                // The contacts already made from the same twincode: the first one is taken over.
                if (errorCode == ErrorCode.SUCCESS && result instanceof List && !((List) result).isEmpty()) {
                    job.contact = (Contact) ((List) result).get(0);
                }
                job.flags |= 0x0008;
                break;
            case 1:
                // pair::bind, or pair::unbind when the peer is missing.
                if (errorCode != ErrorCode.SUCCESS) {
                    job.onError(job.missingPeer ? 0x40000 : 0x0400, errorCode, null);
                    return;
                }
                job.flags |= job.missingPeer ? 0x80000 : 0x0800;
                break;
            case 2:
                // A contact with the same certificate; none found is no failure.
                if (errorCode == ErrorCode.SUCCESS && result instanceof Contact) {
                    job.contact = (Contact) result;
                } else if (errorCode != ErrorCode.SUCCESS && errorCode != ErrorCode.ITEM_NOT_FOUND) {
                    job.onError(0x0010, errorCode, null);
                    return;
                }
                job.flags |= 0x0020;
                break;
            case 3:
                if (errorCode != ErrorCode.SUCCESS || result == null) {
                    job.onError(0x0040, errorCode, null);
                    return;
                }
                job.contact = (Contact) result;
                // The contact belongs to the space of the invitation, kept as its row's owner.
                job.contact.space = job.peerTwincode;
                job.context.services.repositoryService.updateObject(job.contact, (status, contact) -> { });
                // The peer is told of the contact's own twincode by the bind.
                job.outboundTwincode = job.contact.getTwincodeOutbound();
                job.flags |= 0x0080;
                break;
            case 5:
                if (errorCode != ErrorCode.SUCCESS && errorCode != ErrorCode.ITEM_NOT_FOUND) {
                    job.onError(0x0100, errorCode, null);
                    return;
                }
                job.flags |= 0x0200;
                break;
            case 6:
                if (errorCode != ErrorCode.SUCCESS) {
                    job.onError(0x10000, errorCode, null);
                    return;
                }
                job.flags |= 0x20000;
                break;
            default:
                Log.w("CreateContactPhase2E...", "no step for answer " + mode + ": " + errorCode);
                return;
        }
        job.runPhases();
    }
}
