package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.evroren.twinme.ui.rooms.RoomMembersActivity;

/** The presenter of a room's member list: loads the members by pages, and sends the admin's changes of a member to the room. */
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

    /** The number of members whose twincodes one page loads. */
    public static final int PAGE_SIZE = 20;

    /** The room's contact, and the ids of its admins as the room gave them. */
    public Contact room;
    public List admins;
    /** The members of the page that loads, and how many of them are still to come. */
    public final ArrayList page = new ArrayList();
    public int pageLoads;

    /**
     * The steps, each with its "requested" and "done" bits in state: the room's contact (1, 2),
     * its members (4, 8), then the pages of their twincodes while work holds bit 128 (128, 256).
     */
    @Override
    public void onUpdate() {
        if (!this.running) {
            return;
        }
        if ((this.state & 1) == 0) {
            this.state |= 1;
            this.twinmeContext.getContact(this.id, (errorCode, contact) -> {
                this.room = (Contact) contact;
                this.state |= 2;
                runOnUiThread(() -> {
                    if (this.activity != null) {
                        this.activity.contact = this.room;
                    }
                });
                onOperation();
            });
            return;
        }
        if ((this.state & 2) == 0 || this.room == null) {
            return;
        }
        if ((this.state & 4) == 0) {
            this.state |= 4;
            this.twinmeContext.getRoomMembers(newRequestId(4), this.room, (errorCode, result) -> {
                RoomSnapshot snapshot = (RoomSnapshot) result;
                if (snapshot != null) {
                    this.admins = snapshot.admins;
                    if (snapshot.items != null) {
                        this.pendingMembers.addAll(snapshot.items);
                    }
                    this.work |= 128;
                }
                this.state |= 8;
                onOperation();
            });
            return;
        }
        if ((this.state & 8) == 0) {
            return;
        }
        if ((this.work & 128) != 0) {
            if ((this.state & 128) == 0) {
                this.state |= 128;
                this.page.clear();
                while (!this.pendingMembers.isEmpty() && this.page.size() < PAGE_SIZE) {
                    this.page.add(this.pendingMembers.remove(0));
                }
                this.pageLoads = this.page.size();
                ArrayList<ImageRequest> loaded = new ArrayList<>();
                for (Object memberId : new ArrayList(this.page)) {
                    this.twinmeContext.evroren.twincodeOutboundService.getTwincode((UUID) memberId, 60 * 60 * 1000, (errorCode, twincode) -> {
                        synchronized (loaded) {
                            if (twincode != null) {
                                loaded.add(new ImageRequest((Connection2) twincode));
                            }
                            if (--this.pageLoads > 0) {
                                return;
                            }
                        }
                        runOnUiThread(() -> onPageLoaded(loaded));
                    });
                }
                if (this.page.isEmpty()) {
                    runOnUiThread(() -> onPageLoaded(loaded));
                }
                return;
            }
            if ((this.state & 256) == 0) {
                return;
            }
            this.work &= ~128;
        }
        stopProgress();
    }

    /**
     * A page of members loaded: the screen lists them, in the room's order, its admins apart.
     */
    public void onPageLoaded(ArrayList<ImageRequest> loaded) {
        RoomMembersActivity activity = this.activity;
        if (activity != null) {
            for (Object memberId : this.page) {
                for (ImageRequest member : loaded) {
                    if (member.sourceItem.id.equals(memberId)) {
                        (this.admins != null && this.admins.contains(memberId) ? activity.admins : activity.members).add(member);
                    }
                }
            }
            activity.refreshList();
        }
        this.state |= 256;
        onOperation();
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

    /**
     * The changes of a member that the admin confirmed on his menu, each sent once to the room
     * (its bit in operationState, then the next bit on the room's answer): 0x2000 takes
     * pendingMode out of the room, 0x800 makes pendingLevel an admin and 0x20000 no longer one;
     * 0x8000 invites pendingPolicy to be our contact.
     */
    @Override
    public void onOperation() {
        Contact room = this.room;
        if (room != null && (this.work & 0x2000) != 0 && (this.operationState & 0x2000) == 0) {
            this.operationState |= 0x2000;
            setPermission(room, this.pendingMode, 0L, 0x4000, (byte) 2);
        }
        if (room != null && (this.work & 0x800) != 0 && (this.operationState & 0x800) == 0) {
            this.operationState |= 0x800;
            setPermission(room, this.pendingLevel, BitMask.BIT_0.bits | BitMask.BIT_1.bits, 0x1000, (byte) 1);
        }
        if (room != null && (this.work & 0x20000) != 0 && (this.operationState & 0x20000) == 0) {
            this.operationState |= 0x20000;
            setPermission(room, this.pendingLevel, BitMask.BIT_0.bits, 0x40000, (byte) 0);
        }
        if ((this.work & 0x8000) != 0 && (this.operationState & 0x8000) == 0) {
            this.operationState |= 0x8000;
            invite(this.pendingPolicy);
        }
        super.onOperation();
    }

    /**
     * Invites the member to be our contact, as an accepted invitation does: his twincode is read,
     * then the pairing with the current space's profile starts.
     */
    private void invite(UUID member) {
        long requestId = newRequestId(0x10000);
        this.twinmeContext.loadTwincode(member, (errorCode, twincode) -> {
            this.operationState |= 0x10000;
            Space space = this.twinmeContext.currentSpace;
            if (errorCode != ErrorCode.SUCCESS || twincode == null || space == null || space.getProfile() == null) {
                finishOperation(requestId);
                onError(0x10000, errorCode, null);
                return;
            }
            this.twinmeContext.executor.execute(new ItemTask(new PairInviteTask2(this.twinmeContext, requestId, (Connection2) twincode, space, space.getProfile()), (byte) 23));
        });
    }

    /**
     * Gives the member the room's permission bits (bit 0 a member, bit 1 the admin's flag 2); once
     * the room has done it, the list moves him (RoomMemberMoveTask's mode).
     */
    private void setPermission(Contact room, UUID member, long permission, int done, byte move) {
        long requestId = newRequestId(done);
        this.twinmeContext.setRoomMemberPermission(room, member, permission, (errorCode, result) -> {
            finishOperation(requestId);
            this.operationState |= done;
            if (errorCode != ErrorCode.SUCCESS) {
                onError(done, errorCode, null);
                return;
            }
            this.memberId = member;
            this.otherMemberId = member;
            post(new RoomMemberMoveTask(this, move));
        });
    }

    /** The member chosen in the menu for a change of its mode, its level or the room's policy; operationState holds the started and done bits of those changes. */
    public UUID pendingMode;
    public UUID pendingLevel;
    public UUID pendingPolicy;
    public int operationState;
}
