package unnamed;

/**
 * A key of a map entry: the entries' keys, such as an identity's key, are held under this type.
 */
public interface EntryKey {
}
