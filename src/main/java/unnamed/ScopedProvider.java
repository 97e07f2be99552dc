/*
 * Wraps a Provider3 so that the result of its get is computed once and cached; later calls return
 * the cached object, even null, without calling the delegate. get uses double-checked locking on
 * the volatile instance field, with UNSET marking the not-yet-computed state.
 */
package unnamed;

public final class ScopedProvider implements Provider3 {
    public static final Object UNSET = new Object();

    public volatile Provider3 delegate;

    public volatile Object instance;

    public static Provider3 scoped(Provider3 provider) {
        // an already scoped provider is returned as it is
        if (provider instanceof ScopedProvider) {
            return provider;
        }
        ScopedProvider scopedProvider = new ScopedProvider();
        scopedProvider.instance = UNSET;
        scopedProvider.delegate = provider;
        return scopedProvider;
    }

    @Override
    public final Object get() {
        Object local = instance;
        if (local == UNSET) {
            synchronized (this) {
                local = instance;
                if (local == UNSET) {
                    // If delegate.get throws, instance stays UNSET and the delegate is kept, so
                    // the next call retries.
                    local = delegate.get();
                    // A recursive call on the same thread re-enters this lock and may already have
                    // stored a value; a different result is rejected.
                    Object unsafeInstance = instance;
                    if (unsafeInstance != UNSET && unsafeInstance != local) {
                        throw new IllegalStateException(
                                "Scoped provider was invoked recursively returning "
                                        + "different results: "
                                        + unsafeInstance
                                        + " & "
                                        + local
                                        + ". This is likely due to a "
                                        + "circular dependency.");
                    }
                    instance = local;
                    delegate = null;
                }
            }
        }
        return local;
    }
}
