package unnamed;

/**
 * How a result carries its data; NONE when it carries only its error and items.
 */
public enum ResultMode {
    NONE
}
