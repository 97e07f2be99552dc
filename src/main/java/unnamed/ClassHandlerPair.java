/*
 * Holds a class together with a TypeHandler, both fixed at construction.
 */
package unnamed;

public final class ClassHandlerPair {
    public final Class<?> type;
    public final TypeHandler handler;

    public ClassHandlerPair(Class<?> type, TypeHandler handler) {
        this.type = type;
        this.handler = handler;
    }
}
