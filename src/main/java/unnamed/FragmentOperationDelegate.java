/*
 * Forwards each operation start, made of a key and a listener, to whichever ba the shared
 * reference holds when the call is made, and fails while it is empty.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicReference;

public final class FragmentOperationDelegate extends ba {
    public final AtomicReference fragmentRef;

    public FragmentOperationDelegate(AtomicReference fragmentRef) {
        this.fragmentRef = fragmentRef;
    }

    @Override
    public final void a(Object key, s51 listener) {
        // The reference is read on every call, so a value stored later takes effect at once.
        ba currentFragment = (ba) fragmentRef.get();
        if (currentFragment != null) {
            currentFragment.a(key, listener);
        } else {
            MultiModeAdapter.throwIllegalState("Operation cannot be started before fragment is in created state");
        }
    }
}
