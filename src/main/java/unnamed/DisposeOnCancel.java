/*
 * A cancellation handler that holds one disposable handle and shows that handle's text in its own.
 */
package unnamed;

public final class DisposeOnCancel implements CancelHandler {
    public final DisposableHandle disposable;

    public DisposeOnCancel(DisposableHandle handle) {
        this.disposable = handle;
    }

    @Override
    public final String toString() {
        return "DisposeOnCancel[" + this.disposable + "]";
    }

}
