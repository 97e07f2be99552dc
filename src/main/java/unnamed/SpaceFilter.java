package unnamed;

/**
 * Chooses the spaces a listing keeps.
 */
public interface SpaceFilter {

    boolean accept(Space space);
}
