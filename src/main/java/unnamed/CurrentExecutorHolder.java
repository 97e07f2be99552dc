/*
 * Gives each thread its own ThreadExecutor. The first call on a thread creates a
 * BlockingThreadExecutor bound to that thread, and later calls reuse it.
 */
package unnamed;

public abstract class CurrentExecutorHolder {
    public static final ThreadLocal threadLocal = new ThreadLocal();

    public static ThreadExecutor current() {
        ThreadLocal threadLocal2 = threadLocal;
        ThreadExecutor executor = (ThreadExecutor) threadLocal2.get();
        if (executor == null) {
            executor = new BlockingThreadExecutor(Thread.currentThread());
            threadLocal2.set(executor);
        }
        return executor;
    }
}
