/*
 * Immutable pairing of a class with the ValueRanker handler bound to it.
 */
package unnamed;

public final class ServiceBinding {

    public final Class type;

    public final ValueRanker handler;

    public ServiceBinding(Class type, ValueRanker handler) {
        this.type = type;
        this.handler = handler;
    }
}
