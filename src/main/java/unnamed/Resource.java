package unnamed;

/**
 * One element of a context, looked up under its key; it is also a context of one element.
 */
public interface Resource extends Pipeline {
    Decorator getKey();

    Object fold(Object initial, Operation operation);

    Pipeline minusKey(Decorator key);

    Pipeline plus(Pipeline context);

    Resource get(Decorator key);
}
