package unnamed;

/**
 * The version of the engine's database schema, the one EvrorenImpl opens the database with.
 */
public final class DatabaseVersion {
    public static final int current = 8;
}
