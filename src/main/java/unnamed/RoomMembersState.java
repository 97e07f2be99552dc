package unnamed;

import java.util.ArrayList;
import java.util.UUID;

import org.evroren.twinme.ui.rooms.RoomMembersActivity;

/** The presenter of a room's member list: loads the members by pages and moves them between the full list and the selection. */
public final class RoomMembersState extends BaseService {
    public RoomMembersActivity activity;
    public final UUID id;
    public UUID memberId;
    public UUID otherMemberId;
    public final ArrayList pendingMembers = new ArrayList();
    public int work;
    public int state;

    public RoomMembersState(RoomMembersActivity activity, TwinmeContext twinmeContext, UUID id) {
        super("RoomMembersState", activity, twinmeContext, activity);
        this.activity = activity;
        this.id = id;
        this.twinmeContextObserver = new EventRouter(this, (byte) 20);
        twinmeContext.addObserver(this.twinmeContextObserver);
    }

    /** The screen shows that the next page is loading. */
    public void showProgress() {
        RoomMembersActivity activity = this.activity;
        if (activity != null) {
            activity.showProgressIndicator();
        }
    }

    /** A new pass of the steps begins. */
    public void startOperation() {
        this.started = true;
        this.running = true;
    }

    @Override
    public void dispose() {
        this.activity = null;
        this.pendingMembers.clear();
        super.dispose();
    }

    /** The member chosen in the menu for a change of its mode, its level or the room's policy; operationState holds the started and done bits of those changes. */
    public UUID pendingMode;
    public UUID pendingLevel;
    public UUID pendingPolicy;
    public int operationState;
}
