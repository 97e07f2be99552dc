package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.activity.ComponentActivity;

import java.util.concurrent.CopyOnWriteArraySet;

/**
 * A screen that tells its listeners once its context is available, and holds its first-draw listener.
 */
public class Event extends ComponentActivity {
    public static final int INITIAL_STATE = 0;

    public final Handler handler = new Handler(Looper.getMainLooper());
    public final ContextController controller = new ContextController();
    public final DrawListener drawListener = new DrawListener(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        controller.dispatch(this);
        super.onCreate(savedInstanceState);
    }

    /**
     * The context of the screen while it lives, and the listeners waiting for it.
     */
    public static final class ContextController {
        public Context owner;
        public final CopyOnWriteArraySet<Listener> listeners = new CopyOnWriteArraySet<>();

        /**
         * A listener added after the context is available is told at once.
         */
        public void add(Event event, Listener listener) {
            if (owner != null) {
                listener.onUpdate(event);
            }
            listeners.add(listener);
        }

        public void dispatch(Event event) {
            owner = event;
            for (Listener listener : listeners) {
                listener.onUpdate(event);
            }
        }
    }
}
