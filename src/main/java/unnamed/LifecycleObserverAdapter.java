/*
 * Turns lifecycle events into calls on a target, in one of three modes picked by type. Mode 0
 * forwards each event to the matching LifecycleCallbacks method of the first object, then passes
 * the same event to an optional chained LifecycleEventListener. Mode 1 reacts only to ON_START: it
 * hands itself to the first object's onItemRemoved, then fires the second object's onStarted. Mode
 * 2 is set by the single-argument constructor, which fetches or builds an ObserverRegistry for the
 * observer's class; each event then runs the handlers registered for that event and those for
 * ON_ANY on the observer.
 */
package unnamed;

import java.util.HashMap;
import java.util.List;

public final class LifecycleObserverAdapter implements LifecycleEventListener {
    public final byte type;
    public final Object mFallbackEventHandler;
    public final Object mFragmentManager;

    public LifecycleObserverAdapter(Object obj, Object obj2, byte b) {
        this.type = b;
        this.mFallbackEventHandler = obj;
        this.mFragmentManager = obj2;
    }

    @Override
    public final void notifyUpdate(LifecycleOwner2 lifecycleOwner, Event2 event) {
        Object obj = this.mFragmentManager;
        Object obj2 = this.mFallbackEventHandler;
        switch (this.type) {
            case 0:
                LifecycleCallbacks callbacks = (LifecycleCallbacks) obj2;
                switch (event) {
                    case ON_CREATE:
                        callbacks.onCreate(lifecycleOwner);
                        break;
                    case ON_START:
                        callbacks.onStart(lifecycleOwner);
                        break;
                    case ON_RESUME:
                        callbacks.onResume(lifecycleOwner);
                        break;
                    case ON_PAUSE:
                        callbacks.onPause(lifecycleOwner);
                        break;
                    case ON_STOP:
                        callbacks.onStop(lifecycleOwner);
                        break;
                    case ON_DESTROY:
                        callbacks.onDestroy(lifecycleOwner);
                        break;
                    // ON_ANY is a registration wildcard, not an event to dispatch; the helper
                    // always throws, so the return is never reached.
                    case ON_ANY:
                        Log2.throwIllegalArgument("ON_ANY must not been send by anybody");
                        return;
                    default:
                        throw new Log();
                }
                // The chained listener runs only after the callback and only when one was
                // supplied; it may be null.
                LifecycleEventListener progressListener2 = (LifecycleEventListener) obj;
                if (progressListener2 != null) {
                    progressListener2.notifyUpdate(lifecycleOwner, event);
                    return;
                }
                return;
            case 1:
                if (event == Event2.ON_START) {
                    ((ItemListener2) obj2).onItemRemoved(this);
                    ((StartCallback) obj).onStarted();
                    return;
                }
                return;
            default:
                ObserverRegistry observerRegistry = (ObserverRegistry) obj;
                HashMap hashMap = observerRegistry.methodsByObserver;
                // Handlers for the specific event run before the ON_ANY handlers; hashMap.get
                // yields null for an event with no registered handler.
                ObserverRegistry.invokeObservers((List) hashMap.get(event), lifecycleOwner, event, obj2);
                ObserverRegistry.invokeObservers((List) hashMap.get(Event2.ON_ANY), lifecycleOwner, event, obj2);
                return;
        }
    }

    public LifecycleObserverAdapter(Object obj) {
        this.type = (byte) 2;
        this.mFallbackEventHandler = obj;
        ObserverRegistryCache cache = ObserverRegistryCache.instance;
        Class<?> cls = obj.getClass();
        // Registries are looked up per observer class; on a miss createRegistry builds one, with
        // null as its second argument.
        ObserverRegistry observerRegistry = (ObserverRegistry) cache.registries.get(cls);
        this.mFragmentManager = observerRegistry == null ? cache.createRegistry(cls, null) : observerRegistry;
    }
}
