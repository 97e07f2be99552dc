package unnamed;

import java.util.ArrayList;

/**
 * Something that watches a list of observers it belongs to; it joins that list itself.
 */
public class ObserverHolder {
    public final Registry observers;

    public ObserverHolder(Registry observers) {
        this.observers = observers;
    }

    /** The observers, each kept once. */
    public static class Registry {
        public final ArrayList<ObserverHolder> holders = new ArrayList<>();

        public synchronized void register(ObserverHolder holder) {
            if (!this.holders.contains(holder)) {
                this.holders.add(holder);
            }
        }
    }
}
