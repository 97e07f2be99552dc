package unnamed;

/**
 * Marks a type as a function object; the function types that extend it declare the call.
 */
public interface FunctionMarker {
}
