/*
 * Coordinates background work for the app: it keeps a list of timed tasks (TimerHandle) and runs
 * them on a single scheduler thread, arming or cancelling each one from its kind, the network flag
 * and the app state. It turns the earliest kind-3 deadline into a JobScheduler job aimed at
 * AlarmJobService, and it hands out wake and wifi locks through LockHandle objects. Most mutable
 * fields are guarded by the instance monitor, while listeners and activeSession are read without
 * it. Foreground and background transitions, the job stop and finish callbacks, and flushPending
 * move the state field, which updateTasks and the lock code read to decide what may run.
 */
package unnamed;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Build;
import android.os.PowerManager;
import android.util.Log;

import java.util.ArrayList;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import org.evroren.evroren.job.AlarmJobService;
import org.evroren.twinme.ui.TwinmeApplicationImpl;

/**
 * Schedules the application jobs and timers and manages the wake and wifi locks.
 */
public final class AlarmJobManager {

    /**
     * Points at the most recently constructed manager; the constructor assigns it before the locks
     * are created.
     */
    public static AlarmJobManager instance;

    /**
     * Earliest deadline among kind-3 tasks, recomputed by updateTasks; Long.MAX_VALUE means there
     * is none, and scheduleAlarm reads it through getDeadline.
     */
    public long nextDeadline;

    /**
     * A single worker thread, so tasks, listener callbacks and timers posted here run one at a
     * time in submission or due order.
     */
    public final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor(new SchedulerThreadFactory((byte) 1));
    public final TwinmeApplicationImpl application;

    /**
     * Copy-on-write, so the loops below iterate a snapshot without holding the monitor.
     */
    public final CopyOnWriteArrayList<ProgressListener> listeners = new CopyOnWriteArrayList<>();

    /**
     * Guarded by this object's monitor; updateTasks walks it by index, so it must not change
     * during that loop.
     */
    public final ArrayList<TimerHandle> pendingJobs = new ArrayList<>();

    /**
     * Registered in the constructor as the activity lifecycle callbacks; buildStatistics reads its
     * elapsed times and resets it.
     */
    public final ActivityLifecycleTracker hush = new ActivityLifecycleTracker(this, executor);

    /**
     * Volatile and read without the lock; getActiveSession polls it until it reports connected.
     */
    public volatile TwinmeContext activeSession;

    /**
     * Not reference-counted, so one release frees it however often it was acquired; null when the
     * power service is missing.
     */
    public final PowerManager.WakeLock wakeLock;

    /**
     * Also not reference-counted and null when the wifi service is missing; flushPending releases
     * it once wifiLockCount is 0.
     */
    public final WifiManager.WifiLock wifiLock;

    /**
     * Gates task kinds 2, 3 and 4 in updateTasks.
     */
    public boolean networkAvailable;
    /**
     * Cleared by flushPending; onEnterBackground schedules its follow-up ManagerTask only while
     * this is false.
     */
    public boolean inForeground;

    public boolean pending;

    /**
     * Job id that onJobFinished reschedules the alarm for, after which it is reset to 0.
     */
    public int lastJobId;

    public long lastOffset;
    public long sentBytes;
    public long sentPackets;
    public long receivedBytes;

    /**
     * While non-zero, flushPending runs the timeout task at once instead of waiting, and
     * hasPendingWork reports true.
     */
    public long activeCount;
    /**
     * Outside state 1 with no wifi requests, flushPending returns early until 4 s have passed
     * since this time.
     */
    public long lastRunTime;
    /**
     * Raised by acquireWifiLock; the real lock is taken only when this reaches 1 and released by
     * flushPending when it is 0.
     */
    public long wifiLockCount;
    /**
     * Raised by acquireWakeLock; only the call that brings it to 1 takes the wake lock.
     */
    public long wakeLockCount;

    /**
     * Time the JobScheduler alarm is expected to fire; 0 until scheduleAlarm first runs, which
     * updateTasks treats as no alarm yet.
     */
    public long nextAlarmTime = 0L;

    /**
     * Set to 2 by the constructor and onEnterBackground and to 1 by onEnterForeground;
     * onJobFinished turns 3 into 5 and flushPending turns 4 into 5.
     */
    public int state;

    /**
     * Both job timers are cancelled without interrupting and cleared when the job stops or
     * finishes.
     */
    public ScheduledFuture alarmFuture;
    /**
     * Delayed ActionTask posted by flushPending; onEnterForeground and the next flushPending
     * cancel it.
     */
    public ScheduledFuture scheduledFuture = null;
    public ScheduledFuture timeoutFuture;

    /**
     * Lock handle of the running job, released outside the monitor when the job stops or finishes.
     */
    public LockHandle currentToken;

    /**
     * Run once after onJobFinished releases the job's lock; onJobStopped discards it without
     * running it.
     */
    public ActionTask pendingTask;

    /**
     * Run by flushPending right away while work is active, otherwise once its expireTime has
     * passed.
     */
    public TimeoutTask timeoutTask;

    public AlarmJobManager(TwinmeApplicationImpl application) {
        this.application = application;
        application.registerActivityLifecycleCallbacks(this.hush);
        this.networkAvailable = false;
        this.inForeground = false;
        this.pending = false;
        this.wifiLockCount = 0L;
        this.nextDeadline = Long.MAX_VALUE;
        this.lastOffset = 0L;
        instance = this;
        this.state = 2;

        PowerManager powerManager = (PowerManager) application.getSystemService(Context.POWER_SERVICE);
        if (powerManager != null) {
            this.wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "AndroidJobServiceImpl:");
            PowerManager.WakeLock screenLock = powerManager.newWakeLock(
                    PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, "AndroidJobServiceImpl:");
            this.wakeLock.setReferenceCounted(false);
            screenLock.setReferenceCounted(false);
        } else {
            this.wakeLock = null;
        }

        WifiManager wifiManager = (WifiManager) application.getSystemService(Context.WIFI_SERVICE);
        if (wifiManager != null) {
            this.wifiLock = wifiManager.createWifiLock(WifiManager.WIFI_MODE_FULL_HIGH_PERF, "EvrorenNet");
            this.wifiLock.setReferenceCounted(false);
        } else {
            this.wifiLock = null;
        }

        // Deferred by one second on the executor, so the startup work runs only after construction
        // has returned.
        this.executor.schedule(new StartupRunnable(this, (byte) 2), 1L, TimeUnit.SECONDS);
    }

    /**
     * Acquire the wifi lock when it is not yet held and notify the listeners
     * unless the state is 1.
     *
     * @return the handle used to release the lock.
     */
    public final LockHandle acquireWifiLock() {
        LockHandle handle;
        synchronized (this) {
            boolean acquire;
            int currentState;
            synchronized (this) {
                WifiManager.WifiLock lock;
                // Only the request that lifts the count from 0 to 1 may take the lock; a second
                // caller still gets a handle but acquires nothing.
                if ((this.wifiLockCount += 1L) == 1L && (lock = this.wifiLock) != null) {
                    acquire = !lock.isHeld();
                } else {
                    acquire = false;
                }
                // The state is read in the same critical section as the count, so the listener
                // decision matches the acquisition.
                currentState = this.state;
            }
            if (acquire) {
                this.wifiLock.acquire();
                if (currentState != 1) {
                    for (ProgressListener listener : this.listeners) {
                        // Callbacks run on the executor thread, not on the caller's.
                        this.executor.execute(new ListenerCallback(listener, (byte) 2));
                    }
                }
            }
            handle = new LockHandle(this, (byte) 0);
        }
        return handle;
    }

    /**
     * Acquire the wake lock (with a 5 hours timeout) when it is not yet held.
     *
     * @return the handle used to release the lock.
     */
    public final LockHandle acquireWakeLock() {
        boolean acquire;
        synchronized (this) {
            PowerManager.WakeLock lock;
            if ((this.wakeLockCount += 1L) == 1L && (lock = this.wakeLock) != null) {
                acquire = !lock.isHeld();
            } else {
                acquire = false;
            }
        }
        if (acquire) {
            // The 18,000,000 ms timeout lets the lock drop by itself even if no handle ever
            // releases it.
            this.wakeLock.acquire(18000000L);
        }
        // Built with mode 1, unlike the mode 0 handle returned by acquireWifiLock.
        return new LockHandle(this, (byte) 1);
    }

    /**
     * Stop the current job: cancel its timers and release its lock.
     * The alarm is scheduled again for the job 1234.
     *
     * @param jobId the job identifier.
     */
    public final void onJobStopped(int jobId) {
        LockHandle token;
        // Timers and the token are detached under the monitor; the release and the rescheduling
        // happen after it, so neither runs while the lock is held.
        synchronized (this) {
            Future future = this.alarmFuture;
            if (future != null) {
                future.cancel(false);
                this.alarmFuture = null;
            }
            future = this.timeoutFuture;
            if (future != null) {
                future.cancel(false);
                this.timeoutFuture = null;
            }
            token = this.currentToken;
            this.currentToken = null;
            this.pendingTask = null;
            this.pending = false;
        }
        if (token != null) {
            token.release();
        }
        if (jobId == 1234) {
            scheduleAlarm(jobId);
        }
    }

    /**
     * Finish the current job: cancel its timers, schedule the next alarm,
     * release its lock and run the pending task.
     */
    public final void onJobFinished() {
        int jobId;
        ActionTask task;
        LockHandle token;
        synchronized (this) {
            Future future = this.alarmFuture;
            if (future != null) {
                future.cancel(false);
                this.alarmFuture = null;
            }
            future = this.timeoutFuture;
            if (future != null) {
                future.cancel(false);
                this.timeoutFuture = null;
            }
            // Read before being reset so the alarm is rescheduled for the job that just ran; with
            // no job recorded it is 0.
            jobId = this.lastJobId;
            task = this.pendingTask;
            token = this.currentToken;
            this.pending = false;
            this.lastJobId = 0;
            this.pendingTask = null;
            this.currentToken = null;
            if (this.state == 3) {
                this.state = 5;
            }
        }
        // Rescheduling, the release and the pending task all run outside the monitor;
        // scheduleAlarm may block about 2 s in getActiveSession.
        scheduleAlarm(jobId);
        if (token != null) {
            token.release();
        }
        if (task != null) {
            task.run();
        }
    }

    /**
     * Snapshots traffic and lock counters under the monitor, builds JobStatistics with the
     * tracker's elapsed times, then adds run counters, queue size, alarm time and battery data.
     * With tmpForeground true, the byte and packet counters and the tracker are reset, so the next
     * call reports only what happened after this one.
     */
    public final JobStatistics buildStatistics(boolean tmpForeground) {
        long sent;
        long received;
        long packets;
        long margin;
        long nwake;
        long nwifi;
        synchronized (this) {
            sent = this.sentBytes;
            received = this.receivedBytes;
            packets = this.sentPackets;
            margin = this.lastOffset;
            nwifi = this.wifiLockCount;
            nwake = this.wakeLockCount;
            if (tmpForeground) {
                this.sentBytes = 0;
                this.sentPackets = 0;
                this.receivedBytes = 0;
            }
        }
        JobStatistics statistics = new JobStatistics(this.application, this.hush.getStableElapsedTime(), this.hush.getElapsedTime(), sent, received, packets, margin, nwifi, nwake);
        if (tmpForeground) {
            this.hush.reset();
        }
        synchronized (this) {
            statistics.runCount = this.runCount;
            statistics.interactiveCount = this.interactiveCount;
            statistics.idleCount = this.idleCount;
            statistics.scheduled = this.pendingJobs.size();
            statistics.pending = this.pending;
            statistics.active = this.activeCount;
            statistics.lastUseTime = this.lastUseTime;
            statistics.heartbeat = this.nextAlarmTime;
        }
        // The last battery broadcast is sticky: registering no receiver returns it.
        Intent battery = this.application.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        if (battery != null) {
            int status = battery.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
            // A full battery is reported as charging too.
            statistics.charging = status == BatteryManager.BATTERY_STATUS_CHARGING || status == BatteryManager.BATTERY_STATUS_FULL;
            int level = battery.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
            int scale = battery.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
            if (level >= 0 && scale > 0) {
                // Example: level 45 with scale 50 gives 45 * 100 / 50 = 90; when an extra is
                // missing the level stays unset.
                statistics.batteryLevel = level * 100 / scale;
            }
        }

        return statistics;
    }

    public final synchronized long getDeadline() {
        return this.nextDeadline;
    }

    public final synchronized int getState() {
        return this.state;
    }

    /**
     * Polls activeSession up to 10 times 200 ms apart, so it can block the caller for about 2 s
     * before returning null; an interruption is logged and polling goes on.
     */
    public final TwinmeContext getActiveSession() {
        for (int i = 0; i < 10; i++) {
            TwinmeContext tmpTwinmeContext = this.activeSession;
            if (tmpTwinmeContext != null && tmpTwinmeContext.isConnected()) {
                return tmpTwinmeContext;
            }

            try {
                Thread.sleep(200);
            } catch (Exception exception) {
                Log.d("AndroidJobServiceImpl", "Exception: " + exception);
            }
        }

        return null;
    }

    public final synchronized boolean isSuspended() {
        return this.state == 1;
    }

    public final synchronized boolean isReady() {
        return this.state != 1 && this.wifiLockCount == 0;
    }

    public final synchronized boolean hasPendingWork() {
        return this.activeCount > 0;
    }

    /**
     * Runs under the monitor, so listener callbacks are queued on the executor rather than run
     * inline; the ManagerTask follow-up is scheduled 1 s later only when inForeground is false and
     * nothing is active.
     */
    public final synchronized void onEnterBackground() {
        this.state = 2;
        CopyOnWriteArrayList<ProgressListener> tmpListeners = this.listeners;
        for (ProgressListener l : tmpListeners) {
            this.executor.execute(new ListenerStateCallback(l, (byte) 0));
        }
        this.updateTasks();

        if (!this.inForeground && this.activeCount == 0) {
            this.executor.schedule(new ManagerTask(this, (byte) 0), 1000, TimeUnit.MILLISECONDS);
        }
    }

    /**
     * Cancels the delayed ActionTask left by flushPending before entering state 1, then notifies
     * listeners, re-arms tasks for the new state and informs the session outside the monitor.
     */
    public final void onEnterForeground() {
        synchronized (this) {
            if (this.scheduledFuture != null) {
                this.scheduledFuture.cancel(false);
                this.scheduledFuture = null;
            }

            this.state = 1;
        }
        CopyOnWriteArrayList<ProgressListener> tmpListeners = this.listeners;
        for (ProgressListener l : tmpListeners) {
            this.executor.execute(new ListenerStateCallback(l, (byte) 1));
        }
        this.updateTasks();

        TwinmeContext twinmeContext = this.activeSession;
        if (twinmeContext != null) {
            twinmeContext.onForeground();
        }
    }

    /**
     * Schedule the JobScheduler to fire an alarm
     * at the next known deadline. If the deadline is already
     * passed, the alarm fires in 10 minutes; if it is too far
     * away, the alarm fires in one or four hours.
     *
     * @param jobId the job identifier.
     * @return the time when the alarm is expected to fire.
     */
    public final long scheduleAlarm(int jobId) {
        Context context = this.application.getApplicationContext();

        long deadline = getDeadline();
        long now = System.currentTimeMillis();
        // Example: a deadline 25 minutes ahead gives 1,500,000 ms; Long.MAX_VALUE, meaning no
        // kind-3 task, gives a huge latency that falls into the 60-hour branch.
        long latency = deadline - now;

        if (latency < 0) {
            latency = 1000 * 60 * 10;
        }

        // The limit is 60 hours (216,000,000 ms, which fits in an int); beyond it four hours apply
        // only when a connected session has a push token, otherwise one hour.
        if (latency > 1000 * 60 * 60 * 60) {
            TwinmeContext tmpTwinmeContext = this.getActiveSession();
            if (tmpTwinmeContext != null && tmpTwinmeContext.evroren.hasPushToken()) {
                latency = 1000L * 60 * 60 * 4;
            } else {
                latency = 1000L * 60 * 60;
            }
        }

        long tmpNextAlarmTime = latency + now;
        synchronized (this) {
            // An alarm already planned in the future within 10 minutes of the new time is kept, so
            // small deadline shifts do not reschedule; for example, a planned now+30 min against a
            // new now+35 min keeps now+30 min.
            if (Math.abs(this.nextAlarmTime - tmpNextAlarmTime) < 1000 * 60 * 10 && this.nextAlarmTime > now) {
                tmpNextAlarmTime = this.nextAlarmTime;
            } else {
                this.nextAlarmTime = tmpNextAlarmTime;
            }
        }

        JobScheduler scheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        if (scheduler != null) {
            // Recomputed from the current clock because getActiveSession may have slept, then
            // clamped to at least 10 s.
            latency = tmpNextAlarmTime - System.currentTimeMillis();
            if (latency <= 10000L) {
                latency = 10000L;
            }

            JobInfo.Builder builder = new JobInfo.Builder(jobId, new ComponentName(context, AlarmJobService.class));
            builder.setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY);
            builder.setRequiresCharging(false);
            builder.setPersisted(false);
            builder.setMinimumLatency(latency);
            // The job must run within one hour after its minimum latency, and the linear backoff
            // starts from that same latency.
            builder.setOverrideDeadline(latency + 3600L * 1000L);
            builder.setBackoffCriteria(latency, JobInfo.BACKOFF_POLICY_LINEAR);

            // Cancel the existing job before scheduling it again.
            scheduler.cancel(jobId);

            int result = scheduler.schedule(builder.build());
            if (result != JobScheduler.RESULT_SUCCESS) {
                Log.e("SchedulerJobServiceImpl", "Job creation failed");
            }
        }

        // The kept or new alarm time is returned even when no JobScheduler is available.
        return tmpNextAlarmTime;
    }

    /**
     * Schedule the runnable on the executor after the given delay.
     *
     * @param immediate the job to launch.
     * @param delay     the delay in milliseconds.
     * @return the scheduled future of this job.
     */
    public final ScheduledFuture scheduleDelayed(Runnable immediate, long delay) {
        return this.executor.schedule(immediate, delay, TimeUnit.MILLISECONDS);
    }

    /**
     * Schedule a task at the given time in Unix timestamp (milliseconds since 1/1/1970).
     *
     * @param name      the task name.
     * @param task      the task to invoke.
     * @param timestamp the Unix time stamp when the task must be launched (in milliseconds).
     * @return the task handler that can be used to cancel the task.
     */
    public final TimerHandle scheduleTask(String name, Runnable task, long timestamp,
                                          int interval) {
        // The interval goes to the handle unchanged; adding and re-evaluating happen under one
        // monitor hold, so updateTasks sees the new job at once.
        TimerHandle handler = new TimerHandle(this, name, task, interval, timestamp);
        synchronized (this) {
            this.pendingJobs.add(handler);
            this.updateTasks();
        }

        return handler;
    }

    /**
     * Schedule the task to run after the given delay specified in milliseconds.
     *
     * @param name     the task name.
     * @param task     the task to invoke.
     * @param after    the delay before launching the task (in milliseconds).
     * @return the task handler that can be used to cancel the task.
     */
    public final TimerHandle scheduleTaskAfter(String name, Runnable task, long after,
                                               int interval) {
        long now = System.currentTimeMillis();
        // Zero and negative delays are clamped, so the deadline is never before now.
        if (after <= 0) {
            after = 0;
        }

        TimerHandle handler = new TimerHandle(this, name, task, interval, now + after);
        synchronized (this) {
            this.pendingJobs.add(handler);
            this.updateTasks();
        }

        return handler;
    }

    /**
     * Schedule a task defined by the {@link ExportTaskRunnable} instance.
     *
     * @param taskSpecification the task to run.
     * @return the task handler that can be used to cancel the task.
     */
    public final TimerHandle scheduleTaskSpec(final ExportTaskRunnable taskSpecification) {
        TimerHandle handler = new TimerHandle(this, taskSpecification);
        synchronized (this) {
            this.pendingJobs.add(handler);
            this.updateTasks();
            return handler;
        }
    }

    /**
     * Re-evaluates every pending job against the network flag and the state: a runnable job
     * without a future is put on the executor, a non-runnable one loses its future, and the
     * earliest kind-3 deadline becomes nextDeadline. The methods in this class call it after
     * changing state or pendingJobs.
     */
    public final synchronized void updateTasks() {
        this.nextDeadline = Long.MAX_VALUE;

        long now = System.currentTimeMillis();
        int len = this.pendingJobs.size();
        for (int i = 0; i < len; i++) {
            final TimerHandle job = this.pendingJobs.get(i);
            boolean runnable;
            // Decide whether the job may run in the current state.
            switch (job.kind) {
                case 0:
                    runnable = true;
                    break;
                case 1:
                    // Kind 1 runs only in states 1, 3 and 4.
                    runnable = this.state == 1 || this.state == 4 || this.state == 3;
                    break;
                case 2:
                    runnable = this.networkAvailable;
                    break;
                case 3:
                    runnable = this.networkAvailable && this.state == 1;
                    break;
                case 4:
                    runnable = this.networkAvailable && (this.state == 1 || this.state == 4
                            || this.state == 3);
                    break;
                default:
                    runnable = false;
            }

            // A job that already has a future is left alone, so repeated calls never schedule it
            // twice.
            if (job.future == null && runnable) {
                switch (job.kind) {
                    case 0:
                    case 2:
                    case 3:
                        long delay = job.deadline - now;
                        if (delay <= 0) {
                            delay = 0;
                        }

                        job.future = this.executor.schedule(job, delay, TimeUnit.MILLISECONDS);
                        break;

                    case 4:
                        delay = job.deadline - now;
                        if (delay <= 0) {
                            // Overdue kind-4 jobs wait 5 s instead of running at once; a deadline
                            // 2 s ago gives 5000 ms here, while kinds 0, 2 and 3 would use 0.
                            delay = 5000;
                        }

                        job.future = this.executor.schedule(job, delay, TimeUnit.MILLISECONDS);
                        break;

                    case 1:
                        // Kind 1 ignores its deadline and runs after 10 ms.
                        job.future = this.executor.schedule(job, 10, TimeUnit.MILLISECONDS);
                        break;

                    default:
                        break;
                }
            } else if (job.future != null && !runnable) {
                job.future.cancel(false);
                job.future = null;
            }

            // Only kind-3 jobs feed nextDeadline, whether or not they are runnable now, and an
            // overdue one puts it in the past.
            if (job.kind == 3 && this.nextDeadline > job.deadline) {
                this.nextDeadline = job.deadline;
            }
        }

        // A future deadline earlier than the planned alarm, or with no alarm planned yet, posts
        // ManagerTask mode 5 on the executor; an overdue deadline posts nothing.
        if (this.nextDeadline > now && (this.nextDeadline < this.nextAlarmTime || this.nextAlarmTime == 0)) {
            this.executor.execute(new ManagerTask(this, (byte) 5));

        }
    }

    /**
     * Check whether there are still some actions pending.
     * When the last action is finished, the wifi-lock is released
     * and the timeout task is run.
     */
    public final void flushPending() {
        long now = System.currentTimeMillis();
        TimeoutTask tmpRunnable;
        boolean run;
        synchronized (this) {

            tmpRunnable = this.timeoutTask;
            // The wifi lock is dropped here once no requests remain, whatever the outcome below.
            if (this.wifiLockCount == 0 && this.wifiLock != null && this.wifiLock.isHeld()) {
                this.wifiLock.release();
            }

            // With work still active, the timeout task is detached and then run right away below.
            if (this.activeCount != 0) {
                run = false;
                this.timeoutTask = null;
            } else {
                int currentState = this.state;
                run = true;
                if (currentState != 1) {
                    // Outside state 1, an early return keeps timeoutTask in place: within 4 s of
                    // lastRunTime when no wifi requests remain, or before expireTime while some
                    // do.
                    if (this.wifiLockCount == 0 && (now - this.lastRunTime) < 4 * 1000) {
                        return;
                    }
                    if (this.wifiLockCount > 0 && tmpRunnable != null && now < tmpRunnable.expireTime) {
                        return;
                    }
                } else if (tmpRunnable != null && now < tmpRunnable.expireTime) {
                    return;
                } else {
                    this.timeoutTask = null;
                    run = false;
                }

                if (currentState == 4) {
                    this.state = 5;
                }
            }

            // Reached only when no early return fired; those returns leave inForeground unchanged.
            this.inForeground = false;
        }

        if (!run) {
            if (tmpRunnable != null) {
                tmpRunnable.run();
            }
            return;
        }

        // On API 26 and later, with a push token, the timeout task is not run; instead an
        // ActionTask mode 25 is scheduled 500 ms later, replacing any earlier one, unless the
        // state has become 1.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            TwinmeContext tmpTwinmeContext = this.getActiveSession();
            if (tmpTwinmeContext != null && tmpTwinmeContext.evroren.hasPushToken()) {
                TwinmeContext twinmeContext = this.activeSession;
                if (twinmeContext != null) {

                    synchronized (this) {
                        ScheduledFuture tmpScheduledFuture = this.scheduledFuture;
                        if (tmpScheduledFuture != null) {
                            tmpScheduledFuture.cancel(false);
                        }

                        this.scheduledFuture = this.state == 1 ? null : this.executor.schedule(new ActionTask(this, twinmeContext, (byte) 25), 500, TimeUnit.MILLISECONDS);
                    }
                    return;
                }
            }
        }

        if (tmpRunnable != null) {
            synchronized (this) {
                // Cleared only if no newer timeout task was stored in the meantime.
                if (this.timeoutTask == tmpRunnable) {
                    this.timeoutTask = null;
                }
            }
            tmpRunnable.run();
        }
    }

    /**
     * Cancel the task and remove it from the pending jobs.
     *
     * @param task the task to cancel.
     */
    public final synchronized void removeTask(TimerHandle task) {
        // Cancelled without interrupting a run in progress; removal relies on the list's equality
        // check.
        if (task.future != null) {
            task.future.cancel(false);
        }

        this.pendingJobs.remove(task);
    }

    /** The keep-alive timer of the open connection; it stops once the connection is closed. */
    public ScheduledTask pingTask;

    /** Runs of the job: all, while the app was in front, while the device dozed; the last one's time. */
    public long runCount;
    public long interactiveCount;
    public long idleCount;
    public long lastUseTime;
}
