/*
 * Callbacks for the child ActionFrameView shown in RoomMembersActivity. Starting, cancelling or
 * running the action dismisses the view, and finishing the transition removes it from its parent
 * and tells the activity the menu closed. When the transition ends confirmed, the source item's
 * twincodeId is stored as a pending value on the activity's membersState, one work bit is set, two
 * operationState bits are cleared, and onOperation is called. The mode picks which pending field
 * and which bits are used.
 */
package unnamed;

import android.view.ViewGroup;

import org.evroren.twinme.ui.rooms.RoomMembersActivity;

public final class RoomMemberTap implements CallActionCallbacks {
    public final RoomMembersActivity activity;
    public final ActionFrameView child;
    public final ViewGroup parent;
    public final ImageRequest source;
    public final byte mode;

    public RoomMemberTap(RoomMembersActivity activity, ActionFrameView child, ViewGroup parent, ImageRequest source, byte mode) {

        this.mode = mode;
        this.activity = activity;
        this.child = child;
        this.parent = parent;
        this.source = source;
    }

    @Override
    public final void runAction() {
        // All four branches call dismiss, so mode makes no difference here, in onCancel or in
        // onStart.
        switch (this.mode) {
            case 0:
                this.child.dismiss();
                break;
            case 1:
                this.child.dismiss();
                break;
            case 2:
                this.child.dismiss();
                break;
            default:
                this.child.dismiss();
                break;
        }
    }

    @Override
    public final void onCancel() {
        switch (this.mode) {
            case 0:
                this.child.dismiss();
                break;
            case 1:
                this.child.dismiss();
                break;
            case 2:
                this.child.dismiss();
                break;
            default:
                this.child.dismiss();
                break;
        }
    }

    @Override
    public final void onStart() {
        switch (this.mode) {
            case 0:
                this.child.dismiss();
                break;
            case 1:
                this.child.dismiss();
                break;
            case 2:
                this.child.dismiss();
                break;
            default:
                this.child.dismiss();
                break;
        }
    }

    @Override
    public final void finishTransition(boolean confirmed) {

        switch (this.mode) {
            case 0: {
                var child = this.child;
                var activity = this.activity;
                var parent = this.parent;
                var source = this.source;
                // The view is removed and the activity notified whether or not the transition was
                // confirmed.
                parent.removeView(child);
                activity.onMenuClosed();
                if (confirmed) {
                    var state = activity.membersState;
                    // Mode 0 stores the id as pendingMode and sets work bit 0x2000. It then clears
                    // operationState bits 0x2000 and 0x4000 (mask 0x6000), and onOperation runs
                    // last.
                    state.pendingMode = source.sourceItem.twincodeId;
                    state.work |= 0x2000;
                    state.operationState &= ~0x6000;
                    state.onOperation();
                }

                break;
            }
            case 1: {
                var activity = this.activity;
                var parent = this.parent;
                var child = this.child;
                var source = this.source;
                parent.removeView(child);
                activity.onMenuClosed();
                if (confirmed) {
                    var state = activity.membersState;
                    // Mode 1 stores pendingLevel and sets bit 2048 (0x800). Since -6145 equals
                    // ~0x1800, it clears bits 0x800 and 0x1000.
                    state.pendingLevel = source.sourceItem.twincodeId;
                    state.work |= 2048;
                    state.operationState &= -6145;
                    state.onOperation();
                }
                break;
            }
            case 2: {
                var activity = this.activity;
                var parent = this.parent;
                var child = this.child;
                var source = this.source;
                parent.removeView(child);
                activity.onMenuClosed();
                if (confirmed) {
                    var state = activity.membersState;
                    // Mode 2 also stores pendingLevel but uses other bits. 131072 is 0x20000, and
                    // -393217 equals ~0x60000, which clears 0x20000 and 0x40000.
                    state.pendingLevel = source.sourceItem.twincodeId;
                    state.work |= 131072;
                    state.operationState &= -393217;
                    state.onOperation();
                }
                break;
            }
            default: {
                var activity = this.activity;
                var parent = this.parent;
                var child = this.child;
                var source = this.source;
                parent.removeView(child);
                activity.onMenuClosed();
                if (confirmed) {
                    var state = activity.membersState;
                    // Any other mode stores pendingPolicy and sets 32768 (0x8000). ~98304 equals
                    // ~0x18000, so it clears bits 0x8000 and 0x10000.
                    state.pendingPolicy = source.sourceItem.twincodeId;
                    state.work |= 32768;
                    state.operationState &= ~98304;
                    state.onOperation();
                }
                break;
            }
        }
    }
}
