/*
 * Task that reacts to a failed job by trying a fallback before giving up. onFailure first runs the
 * resolved fallback through the controller; if none exists or it does not run, it reports
 * FailureInfo(2) to the entry's listener. It then resolves the fallback again and, if that still
 * does not run, schedules a freshly created job for the same entry and context. isRetryable
 * returns false.
 */
package unnamed;

public final class FailureFallbackTask extends AbstractTask {

    public final JobController manager;
    public final JobEntry entry;
    public final Fallback fallback;
    public final Object context;

    public FailureFallbackTask(JobController manager, JobEntry entry, Fallback fallback, Object context) {

        this.manager = manager;
        this.entry = entry;
        this.fallback = fallback;
        this.context = context;
    }

    @Override
    public final boolean isRetryable() {
        return false;
    }

    @Override
    public final void onFailure(Throwable th) {

        Fallback fallback = this.fallback;
        Fallback resolvedFallback = JobController.resolveFallback(fallback);
        JobController jobController = this.manager;
        JobEntry jobEntry = this.entry;
        Object job = this.context;

        // A fallback that executes ends the handling here, and nothing is reported.
        if (resolvedFallback != null && jobController.executeWith(jobEntry, resolvedFallback, job)) {
            return;
        }

        jobEntry.listener.report(new FailureInfo(2), 2);

        // The fallback is resolved a second time after the report, since the listener call runs in
        // between.
        resolvedFallback = JobController.resolveFallback(fallback);
        if (resolvedFallback == null || !jobController.executeWith(jobEntry, resolvedFallback, job)) {
            // Last resort: a new job is built from the same entry and context and queued.
            jobController.schedule(jobController.createJob(jobEntry, job));
        }
    }
}
