package unnamed;

/**
 * The configuration of a room, as its settings hold it once loaded.
 */
public final class RoomConfig {
}
