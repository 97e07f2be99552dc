package unnamed;

import androidx.recyclerview.widget.RecyclerView;

import java.util.UUID;

/**
 * Callback of several users, selected by mode: the drag and swipe flags of list items (the base of
 * the adapters that extend it), and, in mode 6, the continuation of an incoming call once its call
 * room is loaded.
 */
public class ItemCallback implements RequestResultCallback {
    /** Flags of the left and right directions, and the relative start and end ones. */
    public static final int LEFT = 4;
    public static final int RIGHT = 8;
    public static final int START = LEFT << 2;
    public static final int END = RIGHT << 2;
    private static final int RELATIVE_DIR_FLAGS = START | END | (START | END) << 8 | (START | END) << 16;
    private static final int ABS_HORIZONTAL_DIR_FLAGS = LEFT | RIGHT | (LEFT | RIGHT) << 8 | (LEFT | RIGHT) << 16;

    public final byte mode;
    public final TwinmeContext twinmeContext;
    public final FactoryProvider factories;
    public final UUID callRoomId;
    public final UUID member;
    public final SessionInfo sessionInfo;
    /** Directions rows may be dragged and swiped in. */
    public int dragFlags;
    public int swipeFlags;

    public ItemCallback() {
        this(null, null, null, null, null, (byte) 0);
    }

    public ItemCallback(TwinmeContext twinmeContext, FactoryProvider factories, UUID callRoomId, UUID member,
                        SessionInfo sessionInfo, byte mode) {
        this.mode = mode;
        this.twinmeContext = twinmeContext;
        this.factories = factories;
        this.callRoomId = callRoomId;
        this.member = member;
        this.sessionInfo = sessionInfo;
    }

    /** Mode 6: the call room is loaded (or failed to); the incoming call is accepted with it. */
    public void onResult(ErrorCode errorCode, Object room) {
        twinmeContext.acceptIncomingCall(errorCode, (ContactEntry) factories.second, callRoomId, member, sessionInfo);
    }

    /** The avatar of an invitation row is loaded: its conversation shows the row again. */
    public void handleItem(PeerInvitationContactItem item) {
        item.owner.onItemUpdated(item);
    }

    /** The avatar of our own invitation row is loaded: its conversation shows the row again. */
    public void handleItem(InvitationContactItem item) {
        item.service.onItemUpdated(item);
    }

    /** The movement flags of the holder's row: idle (bits 0-7), swipe (8-15) and drag (16-23) directions. */
    public int getAllFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        return (swipeFlags | dragFlags) | swipeFlags << 8 | dragFlags << 16;
    }

    /** Turns the relative start and end flags into left and right ones for the layout direction. */
    public int getAbsoluteFlags(int flags, int layoutDirection) {
        int masked = flags & RELATIVE_DIR_FLAGS;
        if (masked == 0) {
            return flags;
        }
        flags &= ~masked;
        if (layoutDirection == 0) {
            // Left to right: start is left and end is right.
            return flags | masked >> 2;
        }
        return flags | (masked >> 1) & ~RELATIVE_DIR_FLAGS | (masked >> 1 & RELATIVE_DIR_FLAGS) >> 2;
    }
}
