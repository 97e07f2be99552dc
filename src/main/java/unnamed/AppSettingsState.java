package unnamed;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The settings that the running app follows; its observers hear when they change.
 */
public final class AppSettingsState {
    public ConnectionMode connectionMode = ConnectionMode.ALL;
    /** The account's subscription; null while the account has none. */
    public Subscription2 subscription;
    public final CopyOnWriteArrayList<Runnable> observers = new CopyOnWriteArrayList<>();

    public void notifyChanged() {
        for (Runnable observer : observers) {
            observer.run();
        }
    }
}
