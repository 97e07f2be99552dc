/*
 * Base listener: the default event hook only rejects a null slots argument, and the state hook
 * calls update(null, 8).
 */
package unnamed;

public abstract class AbstractListener {
    public static final DefaultListener DEFAULT = new DefaultListener();

    public void onEvent(StateEvent stateEvent, BitmaskSlots bitmaskSlots) {
        bitmaskSlots.getClass();
    }

    public void onStateChanged(StateHolder stateHolder) {
        stateHolder.update(null, 8);
    }
}
