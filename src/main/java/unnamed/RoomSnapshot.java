package unnamed;

import java.util.List;

/**
 * The members of a room as the room sends them in a message: the request it answers (compared with
 * the last one asked), the member ids (its admins first), or null when it sent none, and the ids of
 * its admins.
 */
public final class RoomSnapshot {
    public final long roomId;
    public final List items;
    public final List admins;

    public RoomSnapshot(long roomId, List items, List admins) {
        this.roomId = roomId;
        this.items = items;
        this.admins = admins;
    }
}
