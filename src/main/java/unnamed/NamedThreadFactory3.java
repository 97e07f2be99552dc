/*
 * Creates threads for several executors, choosing the thread name or thread class from the kind
 * byte fixed at construction.
 */
package unnamed;

import java.util.concurrent.ThreadFactory;

public final class NamedThreadFactory3  implements ThreadFactory {
   public final byte kind;
   public NamedThreadFactory3(byte kind) {
      this.kind = kind;
   }

   @Override
   public final Thread newThread(Runnable target) {
      byte kind = this.kind;
      // Kinds 0 to 8 each pick a fixed setup, and every other value, negatives included, yields an
      // appcore-observer thread.
      switch (kind) {
         case 0:
            // Only kind 0 wraps the task, using RunnableWrapper with kind 0, before handing it to
            // the thread.
            return new Thread(new RunnableWrapper(target, (byte) 0), "glide-active-resources");
         case 1:
            return new Thread(target, "appcore-jobs");
         case 2:
            return new Thread(target, "websocket-reader");
         case 3:
            return new Thread(target, "appcore-conversation");
         case 4:
            // Kinds 4 and 7 use WorkerThread, and only kind 7 passes a name.
            return new WorkerThread(target);
         case 5:
            return new Thread(target, "appcore-migration");
         case 6:
            return new Thread(target, "appcore-peer-connection");
         case 7:
            return new WorkerThread("fonts-androidx", target);
         case 8:
            return new Thread(target, "appcore-image");
         default:
            return new Thread(target, "appcore-observer");
      }
   }
}
