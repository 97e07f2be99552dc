package unnamed;

/**
 * The schema level that the database migrators bring the database up to.
 */
public final class MigrationLevel {
    public static volatile int value = 27;
}
