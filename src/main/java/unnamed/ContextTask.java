package unnamed;

import android.util.Log;

/**
 * Work on the app context's executor for a subject; kind 0 runs a ParticipantUpdate with its
 * result handler; kind 13 withdraws a group invitation that was
 * sent: its descriptor is deleted, which the invited contact hears of.
 */
public final class ContextTask implements Runnable {

    public final TwinmeContext context;
    public final Object subject;
    public final Object callback;
    public final byte kind;

    public ContextTask(TwinmeContext context, Object subject, byte kind) {
        this(context, subject, null, kind);
    }

    public ContextTask(TwinmeContext context, Object subject, Object callback, byte kind) {
        this.context = context;
        this.subject = subject;
        this.callback = callback;
        this.kind = kind;
    }

    @Override
    public void run() {
        switch (this.kind) {
            case 0:
                ((ParticipantUpdate) this.subject).run(this.context, (ResultHandler) this.callback);
                break;
            case 13: {
                GroupInvitationDescriptor invitation = (GroupInvitationDescriptor) this.subject;
                this.context.services.conversationService.deleteDescriptor(this.context.newRequestId(), invitation.descriptorId);
                break;
            }
            default:
                Log.w("ContextTask", "No task of kind " + this.kind + " for " + this.subject);
                break;
        }
    }
}
