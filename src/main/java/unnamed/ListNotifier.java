package unnamed;

import java.util.ArrayList;

/**
 * Tells the listeners of a list an event, in the order they were added.
 */
public final class ListNotifier {

    /**
     * Hears the events of a list.
     */
    public interface Listener {
        void onListEvent(int event);
    }

    /**
     * The listeners are read from a copy, so one may leave the list while it is told.
     */
    public static void notifyList(int event, ArrayList listeners) {
        for (Object listener : new ArrayList<Object>(listeners)) {
            ((Listener) listener).onListEvent(event);
        }
    }
}
