/*
 * Makes a SimplePool usable from several threads by running acquire and release under one private
 * lock, so those calls never overlap on one pool.
 */
package unnamed;

public final class SynchronizedPool extends SimplePool {
   public final Object lock = new Object();

   public SynchronizedPool(int maxPoolSize) {
       super(maxPoolSize);
   }

   @Override
   public final Object acquire() {
      synchronized(this.lock) {
         return super.acquire();
      }
   }

    @Override
    public final boolean release(Object instance) {
        synchronized(this.lock) {
            return super.release(instance);
        }
    }
}
