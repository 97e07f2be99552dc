package unnamed;

/**
 * What happened to an object that the engine's events announce.
 */
public enum ChangeKind {
    SPACE_CHANGED,
    SPACE_UPDATED,
    SPACE_DELETED
}
