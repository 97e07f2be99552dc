/*
 * A single-argument function returning an Object, extending FunctionMarker.
 */
package unnamed;

public interface Invokable extends FunctionMarker {
    Object invoke(Object input);
}
