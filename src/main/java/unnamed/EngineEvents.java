package unnamed;

import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executor;

/**
 * The engine's announcements of what happened to its objects: each listener hears of them on the
 * engine's executor.
 */
public final class EngineEvents {

    /**
     * Hears of a change of an object.
     */
    public interface Listener {
        void onEvent(ChangeKind kind, Object subject);
    }

    public final Executor executor;
    public final CopyOnWriteArrayList<Listener> listeners = new CopyOnWriteArrayList<>();

    public EngineEvents(Executor executor) {
        this.executor = executor;
    }

    public void addListener(Listener listener) {
        listeners.addIfAbsent(listener);
    }

    public void removeListener(Listener listener) {
        listeners.remove(listener);
    }

    public void notify(ChangeKind kind, Object subject) {
        for (Listener listener : listeners) {
            executor.execute(() -> listener.onEvent(kind, subject));
        }
    }
}
