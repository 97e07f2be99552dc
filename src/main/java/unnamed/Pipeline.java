package unnamed;

/**
 * bind and chain return a Pipeline, so calls can be chained.
 */
public interface Pipeline {
    Pipeline bind(ContextKey key);

    Pipeline chain(Pipeline context);

    Element create(ContextKey key);

    Object apply(Object request, Operation operation);
}
