/*
 * Enum singleton whose static copy-on-write set holds process-wide listeners, which can be
 * iterated without locking while others add or remove them.
 */
package unnamed;

import java.util.concurrent.CopyOnWriteArraySet;

public enum Registry2 {
    INSTANCE;

    public static final CopyOnWriteArraySet listeners = new CopyOnWriteArraySet();
}
