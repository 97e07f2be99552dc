/*
 * Each cas method compares one field of the future with the expected value and swaps it inside a
 * single synchronized block on that future. It returns whether the swap happened. The put methods
 * write waiter node fields directly, without taking any lock.
 */
package unnamed;

/*
 * Compare-and-set operations on a future's fields, done under the future's lock.
 */
public abstract class SynchronizedHelper {

    public boolean casWaiters(FeatureFlags future, WaiterNode expect, WaiterNode update) {
        synchronized (future) {
            // Compares references with !=, so an equal but distinct object counts as a mismatch
            // and nothing is written.
            if (future.waiters != expect) {

                return false;
            }
            future.waiters = update;
            return true;
        }
    }

    public boolean casListeners(FeatureFlags future, ListenerNode expect, ListenerNode update) {
        synchronized (future) {
            if (future.listeners != expect) {

                return false;
            }
            future.listeners = update;
            return true;
        }
    }

    public boolean casValue(FeatureFlags future, Object expect, Object update) {
        synchronized (future) {
            if (future.value != expect) {

                return false;
            }
            future.value = update;
            return true;
        }
    }

    public void putNextWaiter(WaiterNode node, WaiterNode next) {
        node.next = next;
    }

    public void putWaiterThread(WaiterNode waiterNode, Thread thread) {
        waiterNode.thread = thread;
    }


}
