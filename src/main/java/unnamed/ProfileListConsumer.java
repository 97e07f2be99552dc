/*
 * Callback that records a finished request on its owner. Each path ORs its own bit into
 * owner.state (8 or 32 for the lists in accept, 2 in onResult) and then calls owner.onOperation(),
 * so the owner can tell which results have arrived.
 */
package unnamed;

import java.util.List;

public final class ProfileListConsumer implements SubscriptionMarker, ValueConsumer, RequestResultCallback {
    public final byte kind;
    public final Owner owner;

    public ProfileListConsumer(Owner owner, byte kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public void accept(Object object) {
        byte kind = this.kind;
        Owner owner = this.owner;
        // object must be a List; any other type throws ClassCastException.
        List list = (List) object;
        switch (kind) {
            case 1:
                owner.state |= 8;
                list.isEmpty();
                owner.onOperation();
                return;
            default:
                // Any kind other than 1 hands the list to the UI thread, sets bit 32 and notifies
                // the observer if one is set.
                owner.runOnUiThread(new TaskRunner2(owner, list, (byte) 0));
                owner.state |= 32;
                if (owner.observer != null) {
                    owner.observer.onUpdate();
                }
                owner.onOperation();
                return;
        }
    }

    @Override
    public void onResult(ErrorCode errorCode, Object object) {
        Space space = (Space) object;
        Owner owner = this.owner;
        owner.state |= 2;
        if (space != null) {
            ImageSource avatar = space.avatar;
        }

        owner.onOperation();
    }
}
