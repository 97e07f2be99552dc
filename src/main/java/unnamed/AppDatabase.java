package unnamed;

/**
 * The app's database as the owners of its objects reach it.
 */
public class AppDatabase {
}
