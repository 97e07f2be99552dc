package unnamed;

/** DatabaseObject. */
public class DatabaseObject {
}
