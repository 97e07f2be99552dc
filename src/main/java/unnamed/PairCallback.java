package unnamed;

/**
 * A pair of objects with a kind. As a result callback its first is a pair-invite task: kind 0 gets
 * the updated twincode, 1 the members' permissions, 2 the end of the secondary step. As the call
 * quality view's observer it holds the view (first) and the call screen (second).
 */
public final class PairCallback implements RequestResultCallback, CallQualityObserver {
    public final Object first;
    public final Object second;
    public final byte kind;

    public PairCallback(Object first, byte kind) {
        this.first = first;
        this.second = null;
        this.kind = kind;
    }

    public PairCallback(Object first, Object second) {
        this.first = first;
        this.second = second;
        this.kind = -1;
    }

    @Override
    public void onResult(ErrorCode errorCode, Object result) {
        PairInviteTask task = (PairInviteTask) first;
        switch (kind) {
            case 0:
                task.onTwincodeReceived(errorCode, (ContactRef) result);
                return;
            case 1:
                task.onPermissionsReceived(errorCode, (PeerList) result);
                return;
            default:
                task.onSecondaryDone(errorCode);
        }
    }
}
