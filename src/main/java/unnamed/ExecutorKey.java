/*
 * Pairs a size callback with an executor as a key whose equality and hash depend only on the
 * callback. Two keys with the same callback instance but different executors are equal.
 */
package unnamed;

import com.bumptech.glide.request.target.SizeReadyCallback;
import java.util.concurrent.Executor;

public final class ExecutorKey {

    public final SizeReadyCallback key;
    public final Executor executor;

    public ExecutorKey(SizeReadyCallback key, Executor executor) {
        this.key = key;
        this.executor = executor;
    }

    @Override
    public final boolean equals(Object object) {
        if (object instanceof ExecutorKey) {
            return key == ((ExecutorKey) object).key;
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // A null key makes this throw NullPointerException.
        return key.hashCode();
    }
}
