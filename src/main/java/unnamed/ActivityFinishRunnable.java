/*
 * Runs one deferred action on a call activity's owner, chosen by a kind byte fixed at
 * construction. Kind 1 stamps the owner's descriptor with the current time through the
 * conversation service. Every other kind finishes the owner's activity when there is one.
 */
package unnamed;

import android.app.Activity;

public final class ActivityFinishRunnable implements Runnable {
    public final byte kind;
    public final BaseCallActivityOwner owner;

    public ActivityFinishRunnable(BaseCallActivityOwner owner, ConversationEvent conversationEvent, int i) {
        // This constructor ignores its event and int arguments and always selects kind 3, which
        // takes the default branch and finishes the activity.
        this.kind = (byte) 3;
        this.owner = owner;
    }

    @Override
    public final void run() {
        byte b = this.kind;
        BaseCallActivityOwner owner = this.owner;
        switch (b) {
            case 0:
                {
                    Activity activity = owner.activity;
                    // A null activity leaves nothing to finish, so the run then does nothing.
                    if(activity != null) {
                        activity.finish();
                        return;
                    }
                    return;
                }
            case 1:
                // Uses the current wall-clock time in milliseconds; the last argument is passed
                // through unchanged.
                owner.twinmeContext.evroren.conversationService.updateTimestamp(owner.descriptorId, System.currentTimeMillis(), 4);
                return;
            case 2:
                {
                    Activity activity = owner.activity;
                    if(activity != null) {
                        activity.finish();
                        return;
                    }
                    return;
                }

            default: {
                Activity activity = owner.activity;
                if (activity != null) {
                    activity.finish();
                    return;
                }
                return;
            }
        }
    }

    public ActivityFinishRunnable(BaseCallActivityOwner owner, byte kind) {
        this.kind = kind;
        this.owner = owner;
    }
}
