package unnamed;

/** What changed in an update that an UpdateNotifier reports to its listener. */
public interface UpdateDetails {
}
