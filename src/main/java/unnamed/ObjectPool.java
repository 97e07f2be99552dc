/*
 * Declares a pool that hands out objects and takes them back.
 */
package unnamed;

public interface ObjectPool<T> {

    T acquire();

    boolean release(T obj);

}
