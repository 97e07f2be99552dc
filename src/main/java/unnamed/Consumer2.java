package unnamed;

/**
 * Takes one value, of any type.
 */
public interface Consumer2 {
    void accept(Object data);
}
