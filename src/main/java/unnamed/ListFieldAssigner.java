package unnamed;

import java.util.List;

/** Stores the callback's list in the first or second list of the target and marks that list as changed. */
public final class ListFieldAssigner implements RequestResultCallback {
    public final byte type;
    public final ListChangeSet target;

    public ListFieldAssigner(ListChangeSet target, byte type) {
        this.type = type;
        this.target = target;
    }

    @Override
    public void onResult(ErrorCode errorCode, Object list) {
        switch (this.type) {
            case 0:
                this.target.firstList = (List) list;
                // Bits are ORed in, so marks from earlier callbacks stay set.
                this.target.changeMask |= 2;
                break;
            default:
                this.target.secondList = (List) list;
                this.target.changeMask |= 8;
        }
    }
}
