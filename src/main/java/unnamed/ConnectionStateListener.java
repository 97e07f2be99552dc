package unnamed;

/**
 * Handles connection state changes during account deletion.
 */
public final class ConnectionStateListener implements RequestResultCallback {

    public final byte kind;
    public final DeleteAccountTask owner;

    public ConnectionStateListener(DeleteAccountTask owner, byte discriminator) {
        this.kind = discriminator;
        this.owner = owner;
    }

    /**
     * EVROREN_OFFLINE only sets waitingForNetwork; nothing is posted and proceed is not called.
     * Any other result sets the kind's progress bit (2 for kind 0, 128 otherwise), posts an
     * AccountStepTask of the same kind, then proceeds.
     */
    @Override
    public final void onResult(ErrorCode errorCode, Object object) {
        Subscription2 subscription = (Subscription2) object;
        switch (kind) {
            case 0:
                if (errorCode == ErrorCode.EVROREN_OFFLINE) {
                    owner.offline = true;
                } else {
                    owner.progress |= 2;
                    owner.post(new AccountStepTask(owner, errorCode, subscription, (byte) 0));
                    owner.onOperation();
                }
                break;
            default:
                if (errorCode == ErrorCode.EVROREN_OFFLINE) {
                    owner.offline = true;
                } else {
                    owner.progress |= 128;
                    owner.post(new AccountStepTask(owner, errorCode, subscription, (byte) 1));
                    owner.onOperation();
                }
                break;
        }
    }
}
