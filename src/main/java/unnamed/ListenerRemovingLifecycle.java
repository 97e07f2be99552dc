package unnamed;

/**
 * Removes the listener from the registry when the lifecycle is destroyed. Start and stop do
 * nothing.
 */
public final class ListenerRemovingLifecycle implements LifecycleListener {
    public final ListenerRegistry manager;
    public final ItemListener2 listener;

    public ListenerRemovingLifecycle(ListenerRegistry manager, ItemListener2 listener) {
        this.manager = manager;
        this.listener = listener;
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onDestroy() {
        manager.listeners.remove(listener);
    }
}
