/*
 * Declares four operations: two return a Pipeline, one creates an Element, and one applies a
 * request with an operation.
 */
package unnamed;

public interface Pipeline {
    Pipeline bind(Decorator key);

    Pipeline chain(Pipeline context);

    Element create(Decorator key);

    Object apply(Object request, Operation operation);
}
