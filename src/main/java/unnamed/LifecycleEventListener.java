/*
 * Lifecycle observer whose notifyUpdate receives the source owner and the event.
 */
package unnamed;

public interface LifecycleEventListener extends LifecycleObserver2 {

    void notifyUpdate(LifecycleOwner2 source, Event2 event);
}
