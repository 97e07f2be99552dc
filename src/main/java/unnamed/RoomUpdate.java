package unnamed;

/**
 * A change of a room waiting to be sent; inProgress is set while it is on its way.
 */
public class RoomUpdate {
    public final Contact room;
    public boolean inProgress;

    public RoomUpdate(Contact room) {
        this.room = room;
    }
}
