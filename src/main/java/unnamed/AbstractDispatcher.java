/*
 * Base view provider tied to a host activity, which it holds as both parent and owner, along with
 * a task queue and a handler.
 */
package unnamed;

import android.os.Handler;

public abstract class AbstractDispatcher extends ViewProvider {
  public final HostActivity parent;
  public final HostActivity owner;
  public final TaskQueue pendingTasks = new TaskQueue();
  public final Handler handler;

  public AbstractDispatcher(HostActivity owner) {
    super();
    // The no-argument Handler binds to the constructing thread's Looper, so construction must run
    // on a thread that has one.
    Handler handler = new Handler();
    this.parent = owner;
    this.owner = owner;
    this.handler = handler;
  }
}
