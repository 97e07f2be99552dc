/*
 * Creates a java.util.logging Logger named after a class on first use and returns the same one
 * afterwards.
 */
package unnamed;

import java.util.logging.Logger;

public final class LazyLogger {
    public volatile Logger logger;
    public final Object lock;
    public final String name;

    public LazyLogger(Class<?> c) {
        lock = new Object();
        name = c.getName();
    }

    /**
     * Double-checked locking: the volatile field lets the fast path skip the lock, and the second
     * read inside it stops two threads from both creating the logger.
     */
    public final Logger getLogger() {
        Logger logger = this.logger;
        if (logger != null) {
            return logger;
        }
        synchronized (lock) {
            logger = this.logger;
            if (logger == null) {
                logger = Logger.getLogger(name);
                this.logger = logger;
            }
        }
        return logger;
    }
}
