package unnamed;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;
import java.util.TreeSet;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The app side's context: screens, presenters and services reach the engine through it. It holds
 * the engine, the executor that runs the app's work, the observers, the queue of operations that
 * wait for the connection (each with a deadline), and the state shared between screens.
 */
@SuppressWarnings({"rawtypes", "unchecked"})
public class TwinmeContext {
    private static final String LOG_TAG = "TwinmeContext";

    public final Context context;
    public final AbstractEvrorenImpl evroren;
    public final ExecutorService executor;
    public final CopyOnWriteArraySet observers = new CopyOnWriteArraySet();

    /** Operations waiting to run, the first deadline first, and the job that times the first one out. */
    public final TreeSet<TimeoutTask> timeoutTasks = new TreeSet<>();
    public TimeoutTask firstTimeoutTask;
    public Job timeoutJob;
    public final JobService jobService = new JobService();

    public final HashMap<Long, Object> pendingRequests = new HashMap<>();
    public final HashMap<UUID, Object> callRequests = new HashMap<>();
    public final HashMap<UUID, Object> spaces = new HashMap<>();
    public final HashMap<UUID, Object> descriptors = new HashMap<>();
    public final HashMap<UUID, Object> groupMemberCache = new HashMap<>();
    public final AtomicReference<UUID> activeConversation = new AtomicReference<>();
    public final AtomicReference<UUID> currentTwincode = new AtomicReference<>();
    public HashMap<String, String> features;
    public UUID defaultProfileId;
    public UUID defaultSpaceId;
    public volatile boolean connected;
    /** The settings of spaces that keep the defaults, and the server connection's settings. */
    public ServerConnection defaultSpaceSettings;
    public ServerConnection serverConnection;
    /** The tasks that are executing, kept until they are done. */
    public final java.util.HashSet<DelayedTask> activeTasks = new java.util.HashSet<>();

    public TwinmeContext(Context context, AbstractEvrorenImpl evroren) {
        this.context = context;
        this.evroren = evroren;
        this.executor = evroren != null ? evroren.executor : Executors.newSingleThreadExecutor();
    }

    /**
     * A new request id, from the engine's counter so that the app's and the engine's ids never meet.
     */
    public long newRequestId() {
        return evroren.requestCounter.incrementAndGet();
    }

    public long nextRequestId() {
        return newRequestId();
    }

    public boolean hasEvroren() {
        return evroren != null;
    }

    public boolean isConnected() {
        return evroren != null && evroren.isConnected();
    }

    public void connect() {
        if (evroren != null) {
            evroren.connect();
        }
    }

    /**
     * Back in the foreground: connects when needed and starts the waiting operations.
     */
    public void onForeground() {
        if (!isConnected()) {
            connect();
        }
        executeNextOperation();
    }

    /**
     * A platform job has started while in the background: connects when needed and runs the
     * waiting operations.
     */
    public void startJob() {
        if (!isConnected()) {
            connect();
        }
        executeNextOperation();
    }

    /**
     * Tells the observers that listen for errors that the request failed.
     */
    public void fireOnError(long requestId, ErrorCode errorCode, String errorParameter) {
        for (Object observer : observers) {
            if (observer instanceof EventListener2) {
                ((EventListener2) observer).onError(requestId, errorCode, errorParameter);
            }
        }
    }

    public void addObserver(Object observer) {
        observers.add(observer);
    }

    public void removeObserver(Object observer) {
        observers.remove(observer);
    }

    public void setObserver(Object observer) {
        observers.add(observer);
    }

    public void submit(Runnable runnable) {
        executor.execute(runnable);
    }

    public void runTask(Runnable runnable) {
        executor.execute(runnable);
    }

    public ServerConnection getDefaultSettings() {
        return defaultSpaceSettings;
    }

    public void registerTask(DelayedTask task) {
        synchronized (activeTasks) {
            activeTasks.add(task);
        }
    }

    public void unregisterTask(DelayedTask task) {
        synchronized (activeTasks) {
            activeTasks.remove(task);
        }
    }

    public void logError(String tag, String message) {
        Log.e(tag, message);
    }

    /**
     * Logs an error when an object that must be there is missing; returns whether it is there.
     */
    public boolean assertNotNull(String tag, Object object) {
        if (object == null) {
            Log.e(tag, "assertion failed: unexpected null object");
            return false;
        }
        return true;
    }

    public void onOperationAdded(TimeoutTask task) {
        executeNextOperation();
    }

    public void onOperationRemoved(TimeoutTask task) {
        executeNextOperation();
    }

    /**
     * Starts, once connected, the first waiting operation that is not running yet.
     */
    public void executeNextOperation() {
        if (!isConnected()) {
            return;
        }
        TimeoutTask next = null;
        synchronized (this) {
            for (TimeoutTask task : timeoutTasks) {
                if (!task.running) {
                    task.running = true;
                    next = task;
                    break;
                }
            }
        }
        if (next != null) {
            final TimeoutTask task = next;
            executor.execute(task::execute);
        }
    }

    /**
     * Times out the operations whose deadline has passed; the timeout job runs this.
     */
    public void expireOperations() {
        long now = System.currentTimeMillis();
        java.util.List<TimeoutTask> expired = new java.util.ArrayList<>();
        synchronized (this) {
            for (TimeoutTask task : timeoutTasks) {
                if (task.deadline > now) {
                    break;
                }
                expired.add(task);
            }
        }
        for (TimeoutTask task : expired) {
            Log.w(LOG_TAG, "operation timed out");
            task.onTimeout();
        }
    }

    /**
     * A scheduled job that can be cancelled.
     */
    public static final class Job {
        private final ScheduledFuture<?> future;

        Job(ScheduledFuture<?> future) {
            this.future = future;
        }

        public void cancel() {
            future.cancel(false);
        }
    }

    /**
     * Runs jobs at a given time (milliseconds since the epoch), on one thread.
     */
    public static final class JobService {
        private final ScheduledExecutorService scheduler = Executors.newSingleThreadScheduledExecutor();

        public Job scheduleJob(String name, Runnable runnable, long deadline, int priority) {
            long delay = Math.max(0L, deadline - System.currentTimeMillis());
            return new Job(scheduler.schedule(() -> {
                try {
                    runnable.run();
                } catch (RuntimeException exception) {
                    Log.e(LOG_TAG, "job " + name + " failed", exception);
                }
            }, delay, TimeUnit.MILLISECONDS));
        }
    }
}
