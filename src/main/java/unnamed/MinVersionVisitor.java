/*
 * Forwards an event to next. During the call min holds the lower of the event's state and the old
 * min; afterwards it holds the event's state.
 */
package unnamed;

public final class MinVersionVisitor {
    public LifecycleState min;
    public LifecycleEventListener next;

    public final void visit(LifecycleOwner2 owner, Event2 event) {
        LifecycleState state = event.getState();
        LifecycleState lifecycleState = this.min;
        if (state.compareTo(lifecycleState) < 0) {
            lifecycleState = state;
        }
        this.min = lifecycleState;
        this.next.notifyUpdate(owner, event);
        this.min = state;
    }
}
