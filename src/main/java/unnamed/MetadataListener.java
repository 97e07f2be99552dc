package unnamed;

/**
 * Picks the spaces that a list keeps.
 */
public interface MetadataListener {

    boolean accept(Space space);
}
