package unnamed;

/** Turns one value into another. */
public interface Transformer {

    Object apply(Object obj);
}
