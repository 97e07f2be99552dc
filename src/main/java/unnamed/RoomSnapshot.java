package unnamed;

import java.util.List;

/**
 * The members of a room as the room sends them in a message: the request it answers (compared with
 * the last one asked) and the member ids, or null when it sent none.
 */
public final class RoomSnapshot {
    public final long roomId;
    public final List items;

    public RoomSnapshot(long roomId, List items) {
        this.roomId = roomId;
        this.items = items;
    }
}
