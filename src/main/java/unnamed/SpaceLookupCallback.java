package unnamed;

/**
 * Gets the space a list screen asked for by id (kind 0) and hands it to the presenter, as the
 * presenter's own space callback does.
 */
public final class SpaceLookupCallback implements SubscriptionMarker, RequestResultCallback {
    public final ContactListPresenter owner;
    public final byte kind;

    public SpaceLookupCallback(ContactListPresenter owner, byte kind) {
        this.owner = owner;
        this.kind = kind;
    }

    @Override
    public void onResult(ErrorCode errorCode, Object result) {
        if (errorCode != ErrorCode.SUCCESS) {
            owner.onError(128, errorCode, null);
            owner.hideProgress();
            return;
        }
        new ParticipantCallback(owner, kind).onResult(errorCode, result);
    }
}
