package unnamed;

/**
 * The preview of an item that a screen hosting conversation items shows over its list; none by
 * default.
 */
public interface ItemPreview {
}
