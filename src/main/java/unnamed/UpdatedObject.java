package unnamed;

/** An object whose update an UpdateNotifier reports to its listener. */
public interface UpdatedObject {
}
