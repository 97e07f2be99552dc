/*
 * A lifecycle listener and Runnable whose behavior in notifyUpdate is chosen by the kind byte.
 * Kind 0 gives a Releasable the host's back-invoked dispatcher once the host is created, and any
 * other kind removes a menu provider when its owner is destroyed. The run method registers a
 * platform lifecycle observer on the host held in second and relays each event to notifyUpdate by
 * enum name, so second must be an Event.
 */
package unnamed;

import android.window.OnBackInvokedDispatcher;

import androidx.core.view.MenuProvider;
import androidx.lifecycle.LifecycleEventObserver;

public final class LifecycleObserverImpl implements LifecycleEventListener, Runnable {

    public final byte kind;

    public final Object first;

    public final Object second;

    public LifecycleObserverImpl(Object first, Object second, byte kind) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    @Override
    public final void notifyUpdate(LifecycleOwner2 owner, Event2 event) {
        switch (kind) {
            case 0: {
                Releasable disposable = (Releasable) first;
                Event host = (Event) second;
                if (event == Event2.ON_CREATE) {
                    OnBackInvokedDispatcher dispatcher = BackDispatcherCompat.INSTANCE.getDispatcher(host);
                    disposable.invokedDispatcher = dispatcher;
                    // Re-applies the current callbackState now that invokedDispatcher is set.
                    disposable.updateCallbackState(disposable.callbackState);
                }
                return;
            }
            default: {
                TaggedDispatcher taggedDispatcher = (TaggedDispatcher) first;
                MenuProvider entry = (MenuProvider) second;
                // Only ON_DESTROY removes the provider; all other events are ignored.
                if (event == Event2.ON_DESTROY) {
                    taggedDispatcher.removeMenuProvider(entry);
                }
                return;
            }
        }
    }

    /**
     * Posted to the main thread with kind 0: from then on the host screen's lifecycle events reach
     * notifyUpdate, an ON_CREATE already passed included.
     */
    @Override
    public final void run() {
        ((Event) second).getLifecycle().addObserver((LifecycleEventObserver) (source, event) -> notifyUpdate(null, Event2.valueOf(event.name())));
    }
}
