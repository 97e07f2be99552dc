/*
 * Feeds the results of a group-subscribe step back into its task, with the type byte choosing how.
 * Type 0 stores the returned ContactInfo as member, sets step flag 2, reports an INVALID_SUBJECT
 * assertion when a contact came back, and continues the task. Any other type sets flag 128 and
 * continues only on SUCCESS with a non-null UUID; otherwise it calls onError with 64.
 */
package unnamed;

import java.util.UUID;

public final class ResultCallbackAdapter implements SubscriptionMarker, RequestResultCallback {
    /**
     * 0 selects the contact branch; every other value selects the UUID branch.
     */
    public final byte type;
    public final GroupSubscribeTask task;

    public ResultCallbackAdapter(GroupSubscribeTask groupSubscribeTask, byte type) {
        this.type = type;
        this.task = groupSubscribeTask;
    }

    @Override // unnamed.RequestResultCallback
    public final void onResult(ErrorCode errorCode, Object obj) {
        int i = this.type;
        GroupSubscribeTask groupSubscribeTask = this.task;
        switch (i) {
            // errorCode is not checked here, so a failed lookup just leaves member null and the
            // task still proceeds.
            case 0:
                ContactInfo contactInfo = (ContactInfo) obj;
                groupSubscribeTask.stepFlags |= 2;
                groupSubscribeTask.member = contactInfo;
                if (contactInfo != null) {
                    groupSubscribeTask.context.reportError(EngineAssertPoint.INVALID_SUBJECT, contactInfo.twincodeId, groupSubscribeTask.groupInfo.adminTwincodeId);
                }
                groupSubscribeTask.onOperation();
                return;
            default:
                UUID uuid = (UUID) obj;
                if (errorCode == ErrorCode.SUCCESS && uuid != null) {
                    groupSubscribeTask.stepFlags |= 128;
                    groupSubscribeTask.onOperation();
                    return;
                } else {
                    groupSubscribeTask.onError(64, errorCode, null);
                    return;
                }
        }
    }
}
