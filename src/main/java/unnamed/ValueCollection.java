package unnamed;

/** Marks a collection or iterator that is read-only: the collection views of the merged library code. */
public interface ValueCollection {
}
