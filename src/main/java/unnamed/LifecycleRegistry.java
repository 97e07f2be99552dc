/*
 * Keeps a list of listeners for one owner. Each event given to handleLifecycleEvent is remembered
 * as the latest and passed to every listener along with that owner.
 */
package unnamed;

import java.util.ArrayList;

/**
 * The lifecycle of an owner that is no activity: each event handed to it reaches its observers.
 */
public class LifecycleRegistry extends ItemListener2 {
    public final LifecycleOwner2 owner;
    public final ArrayList<LifecycleEventListener> observers = new ArrayList<>();
    public Event2 lastEvent;

    public LifecycleRegistry(LifecycleOwner2 owner) {
        this.owner = owner;
    }

    public void addObserver(LifecycleEventListener observer) {
        observers.add(observer);
    }

    public void removeObserver(Object observer) {
        observers.remove(observer);
    }

    public void handleLifecycleEvent(Event2 event) {
        lastEvent = event;
        // The loop runs over a copy so that a listener can remove itself or another listener while
        // being notified without breaking the iteration.
        for (LifecycleEventListener observer : new ArrayList<>(observers)) {
            observer.notifyUpdate(owner, event);
        }
    }

    @Override
    public void onItemAdded(ListItem item) {
    }

    @Override
    public void onItemRemoved(ListItem item) {
        removeObserver(item);
    }
}
