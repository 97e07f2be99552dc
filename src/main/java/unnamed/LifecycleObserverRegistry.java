/*
 * Forwards lifecycle events from a uk1 to a set of LifecycleCallbacks. The constructor passes
 * itself to the lifecycle's a method. After that, the annotated onStart, onStop and onDestroy
 * methods relay each event to every observer in the set. A newly added observer gets one catch-up
 * call based on the lifecycle's current state. On destroy, the registry notifies its observers
 * first and then passes itself to b on the owner's lifecycle.
 */
package unnamed;

import java.util.HashSet;
import java.util.Iterator;

public final class LifecycleObserverRegistry implements LifecycleListener, ItemObserver {
    public final uk1 lifecycle;
    public final HashSet observers;

    public LifecycleObserverRegistry(uk1 lifecycle) {
        this.lifecycle = lifecycle;
        // The set must exist before the lifecycle receives this object on the next line.
        this.observers = new HashSet();
        lifecycle.a(this);
    }

    @Override // unnamed.ItemObserver
    public final void removeObserver(LifecycleCallbacks lifecycleCallbacks) {
        this.observers.remove(lifecycleCallbacks);
    }

    @Override // unnamed.ItemObserver
    public final void addObserver(LifecycleCallbacks lifecycleCallbacks) {
        this.observers.add(lifecycleCallbacks);
        sk1 currentState = ((fl1) this.lifecycle).b;
        if (currentState == sk1.DESTROYED) {
            lifecycleCallbacks.onDestroy();
        } else if (currentState.compareTo(sk1.STARTED) >= 0) {
            lifecycleCallbacks.onStart();
        } else {
            lifecycleCallbacks.onStop();
        }
    }

    @x42(rk1.ON_DESTROY)
    public void onDestroy(dl1 owner) {
        // Observers are notified in HashSet order, which is unspecified. The same holds for
        // onStart and onStop.
        Iterator it = UuidUtil.toList(this.observers).iterator();
        while (it.hasNext()) {
            ((LifecycleCallbacks) it.next()).onDestroy();
        }
        // Runs only after every observer has received onDestroy.
        owner.getLifecycle().b(this);
    }

    @x42(rk1.ON_START)
    public void onStart(dl1 owner) {
        Iterator it = UuidUtil.toList(this.observers).iterator();
        while (it.hasNext()) {
            ((LifecycleCallbacks) it.next()).onStart();
        }
    }

    @x42(rk1.ON_STOP)
    public void onStop(dl1 owner) {
        Iterator it = UuidUtil.toList(this.observers).iterator();
        while (it.hasNext()) {
            ((LifecycleCallbacks) it.next()).onStop();
        }
    }
}
