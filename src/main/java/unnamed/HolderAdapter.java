/*
 * Implements HolderCallbacks by holding the given HolderDelegate.
 */
package unnamed;

public final class HolderAdapter implements HolderCallbacks {

    public final HolderDelegate delegate;

    public HolderAdapter(HolderDelegate delegate) {
        this.delegate = delegate;
    }
}
