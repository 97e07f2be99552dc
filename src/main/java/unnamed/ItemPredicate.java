package unnamed;

/**
 * Tells whether an item is wanted.
 */
public interface ItemPredicate {
    boolean apply(Object item);
}
