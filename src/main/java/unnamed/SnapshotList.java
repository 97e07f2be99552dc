package unnamed;

import java.util.List;

/**
 * AuthenticatorRequest built from an authenticator's peer twincode, its version and a list.
 */
public final class SnapshotList extends AuthenticatorRequest {
    public final Authenticator parent;

    public SnapshotList(Authenticator authenticator, BindingInfo bindingInfo) {
        // The list is read under bindingInfo's lock, but the same List object is passed on, not a
        // copy.
        super(authenticator.peerTwincodeOutbound, authenticator.getAuthVersion(), copyList(bindingInfo));

        super.info = bindingInfo;
        this.parent = authenticator;
    }

    /**
     * This constructor leaves info unset.
     */
    public SnapshotList(Authenticator authenticator, List list) {
        super(authenticator.peerTwincodeOutbound, authenticator.getAuthVersion(), list);

        this.parent = authenticator;
    }

    /** Reads the list of the binding info while holding its lock */
    private static List copyList(BindingInfo bindingInfo) {
        synchronized (bindingInfo) {
            return bindingInfo.list;
        }
    }
}
