/*
 * Counts started activities and schedules a PauseResumeTask when that count returns to or leaves
 * zero. Each task runs after a short delay, so a quick stop followed by a start can cancel the
 * pending task. Two time sums are kept with SystemClock.elapsedRealtime: one for the interval
 * since resumedAt while state is 2, and one since pausedAt while state is 1. The getters and reset
 * synchronize on this, and the pending tasks sit in volatile fields so each callback can cancel
 * the other's task.
 */
package unnamed;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.SystemClock;

import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public final class ForegroundTimer implements Application.ActivityLifecycleCallbacks {
   public final AlarmJobManager clock;
   public final ScheduledExecutorService scheduler;
   public volatile ScheduledFuture startTask;
   public volatile ScheduledFuture stopTask;
   // 2 while the elapsed time since resumedAt is counted, 1 while the time since pausedAt is counted.
   public int state;
   /**
    * Delay in milliseconds before the start task runs, 500 by default; zero or less runs it at
    * once through execute instead of schedule.
    */
   public short delayMillis;
   public long activeCount;
   public long pausedAt;
   public long resumedAt;
   public long accumulatedElapsed;
   public long accumulatedPaused;

   public ForegroundTimer(AlarmJobManager clock, ScheduledExecutorService scheduler) {
      this.startTask = null;
      this.stopTask = null;
      this.state = 2;
      this.delayMillis = 500;
      this.activeCount = 0L;
      this.pausedAt = 0L;
      this.resumedAt = 0L;
      this.accumulatedElapsed = 0L;
      this.accumulatedPaused = 0L;
      this.clock = clock;
      this.scheduler = scheduler;
   }

   @Override
   public final void onActivityCreated(Activity activity, Bundle bundle) {}

   @Override
   public final void onActivityDestroyed(Activity activity) {}

   @Override
   public final void onActivityPaused(Activity activity) {}

   @Override
   public final void onActivityResumed(Activity activity) {}

   @Override
   public final void onActivitySaveInstanceState(Activity activity, Bundle bundle) {}

   @Override
   public final void onActivityStarted(Activity activity) {
      ++this.activeCount;
      // Only the 0 to 1 transition counts, and not while the activity is being recreated for a
      // configuration change.
      if (this.activeCount == 1L && !activity.isChangingConfigurations()) {
         // A stop task scheduled within the last 700 ms is cancelled here if still pending, so a
         // quick return does not run it.
         if (this.stopTask != null) {
            this.stopTask.cancel(true);
            this.stopTask = null;
         }

         long delay = this.delayMillis;
         ScheduledExecutorService localScheduler = this.scheduler;
         if (delay > 0L) {
            this.startTask = localScheduler.schedule(new PauseResumeTask(this, (byte) 1), delay, TimeUnit.MILLISECONDS);
         } else {
            localScheduler.execute(new PauseResumeTask(this, (byte) 1));
         }
      }

   }

   @Override
   public final void onActivityStopped(Activity activity) {
      --this.activeCount;
      if (this.activeCount == 0L && !activity.isChangingConfigurations()) {
         if (this.startTask != null) {
            this.startTask.cancel(true);
            this.startTask = null;
         }

         // Pause work waits 700 ms, so an activity started within that window cancels it in
         // onActivityStarted.
         this.stopTask = this.scheduler.schedule(new PauseResumeTask(this, (byte) 0), 700L, TimeUnit.MILLISECONDS);
      }

   }

   public final synchronized long getElapsedTime() {
      // Example: accumulatedElapsed 1000, resumedAt 5000 and now 8000 give 4000; with state 1 or
      // resumedAt 0 only the sum is returned.
      return this.state == 2 && this.resumedAt > 0L ? this.accumulatedElapsed + SystemClock.elapsedRealtime() - this.resumedAt : this.accumulatedElapsed;
   }

   public final long getStableElapsedTime() {
      synchronized(this) {
         return this.state == 1 ? this.accumulatedPaused + SystemClock.elapsedRealtime() - this.pausedAt : this.accumulatedPaused;
      }
   }

   /**
    * Clears both sums and restarts the running interval at the current time, keeping the current
    * state.
    */
   public final synchronized void reset() {
      this.accumulatedElapsed = 0L;
      this.accumulatedPaused = 0L;
      if (this.state == 2) {
         this.resumedAt = SystemClock.elapsedRealtime();
      } else {
         this.pausedAt = SystemClock.elapsedRealtime();
      }

   }
}
