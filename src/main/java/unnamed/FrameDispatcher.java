/*
 * Dispatches events to a StateRegistry that is built once from the owner and shared by every
 * runnable, running on the main looper. Each post wraps the event in a FrameRunnable and places it
 * at the front of the main queue, so it runs ahead of messages already waiting there.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

public final class FrameDispatcher {
    public final StateRegistry callback;
    public FrameRunnable pendingRunnable;
    public final Handler mainHandler;

   public FrameDispatcher(StateOwner owner) {
      super();
      this.callback = new StateRegistry(owner);
      this.mainHandler = new Handler(Looper.getMainLooper());
   }

   public final void post(Event2 event) {
      // the previous dispatch runs right away before the next one is queued
      FrameRunnable pending = this.pendingRunnable;
      if (pending != null) {
         pending.run();
      }

      this.pendingRunnable = new FrameRunnable(this.callback, event);
      this.mainHandler.postAtFrontOfQueue(this.pendingRunnable);
   }
}
