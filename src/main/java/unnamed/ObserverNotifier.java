/*
 * Serves two separate roles, depending on the constructor used. Built with a registry, it forwards
 * enabled-state changes on the main thread to a snapshot of the registry's listeners. Built with
 * an observer, it runs as a task that calls onPause with the request id for kind 2, or onAbort for
 * any other kind.
 */
package unnamed;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/** Listener that redirects notification to a set of listeners. */
public final class ObserverNotifier implements BooleanListener, Runnable {
  public final QueryBuilder registry;

  public ObserverNotifier(QueryBuilder registry) {
    this.registry = registry;
  }

  @Override
  public final void onEnabledChanged(boolean enabled) {
    // Must be called on the main thread.
    FileUtils.checkMainThread();
    List<BooleanListener> listeners;
    // The listener set is copied under the registry's lock, so listeners run outside the lock and
    // one added or removed during dispatch does not disturb the loop.
    synchronized (registry) {
      listeners = new ArrayList<>((HashSet) registry.values);
    }

    for (BooleanListener listener : listeners) {
      listener.onEnabledChanged(enabled);
    }
  }

  /** As a task: tells a conversation service listener that a descriptor changed (kind 0, 1) or was updated by a request (kind 2). */
  public EventListenerAdapter observer;
  public ConversationEvent conversation;
  public Descriptor descriptor;
  public long requestId;
  public byte kind;

  public ObserverNotifier(EventListenerAdapter observer, ConversationEvent conversation, Descriptor descriptor, byte kind) {
    // Task instances have no registry, so onEnabledChanged on one throws NullPointerException at
    // the synchronized block.
    this.registry = null;
    this.observer = observer;
    this.conversation = conversation;
    this.descriptor = descriptor;
    this.kind = kind;
  }

  public ObserverNotifier(EventListenerAdapter observer, long requestId, ConversationEvent conversation, Descriptor descriptor) {
    // Chains with kind 2 and then sets requestId, so run takes the onPause path with this id.
    this(observer, conversation, descriptor, (byte) 2);
    this.requestId = requestId;
  }

  @Override
  public void run() {
    if (this.kind == 2) {
      this.observer.onPause(this.requestId, this.conversation, this.descriptor);
    } else {
      this.observer.onAbort(this.conversation, this.descriptor);
    }
  }
}
