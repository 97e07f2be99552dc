package unnamed;

/**
 * The view of a room's settings: told when its configuration is loaded, or that it has none.
 */
public interface RoomView {

    void onRoomConfig(RoomConfig config);

    void onRoomConfigMissing();
}
