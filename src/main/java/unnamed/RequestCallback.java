/*
 * Marks a pending task finished. onResult removes its key from the shared
 * RequestRegistry.pendingTasks map and sets the done flag. It calls RequestRegistry.onTasksIdle
 * whenever the map is empty afterwards.
 */
package unnamed;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicBoolean;

public final class RequestCallback implements Callback {

    public final byte mode;
    public final String key;
    public final AtomicBoolean done;

    public RequestCallback(String taskKey, AtomicBoolean doneFlag, byte kind) {
        mode = kind;
        key = taskKey;
        done = doneFlag;
    }

    @Override
    public final void onResult(Object object) {
        switch (mode) {
            case 0: {
                HashMap tasks = RequestRegistry.pendingTasks;
                tasks.remove(key);
                done.set(true);
                // A key that was already removed still fires onTasksIdle again while the map is
                // empty.
                if (tasks.size() == 0) {
                    RequestRegistry.onTasksIdle();
                }
                return;
            }
            default: {
                HashMap tasks = RequestRegistry.pendingTasks;
                tasks.remove(key);
                done.set(true);
                if (tasks.size() == 0) {
                    RequestRegistry.onTasksIdle();
                }
                return;
            }
        }
    }

}
