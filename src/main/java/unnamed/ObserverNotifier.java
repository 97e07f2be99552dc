package unnamed;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/** Listener that redirects notification to a set of listeners. */
public final class ObserverNotifier implements BooleanListener {
  public final QueryBuilder registry;

  public ObserverNotifier(QueryBuilder registry) {
    this.registry = registry;
  }

  @Override
  public final void onEnabledChanged(boolean enabled) {
    // Main thread only.
    FileUtils.checkMainThread();
    List<BooleanListener> listeners;
    synchronized (registry) {
      // Copied under the registry lock, so listeners run without holding it and can change the set
      // during callbacks.
      listeners = new ArrayList<>((HashSet) registry.listeners);
    }

    for (BooleanListener listener : listeners) {
      listener.onEnabledChanged(enabled);
    }
  }

}
