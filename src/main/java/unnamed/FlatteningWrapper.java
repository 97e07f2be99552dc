/*
 * Pairs a Decorator with an Invokable listener, unwrapping one FlatteningWrapper level so wrappers
 * never nest.
 */
package unnamed;

public final class FlatteningWrapper implements Decorator {

    public final Invokable listener;
    public final Decorator delegate;

    public FlatteningWrapper(Decorator delegate, Invokable listener) {

        // A null delegate fails here with NullPointerException.
        delegate.getClass();
        this.listener = listener;
        if (delegate instanceof FlatteningWrapper) {
            this.delegate = ((FlatteningWrapper) delegate).delegate;
        } else {
            this.delegate = delegate;
        }
    }
}
