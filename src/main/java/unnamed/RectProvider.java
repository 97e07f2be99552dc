package unnamed;

/** RectProvider. */
public class RectProvider {
}
