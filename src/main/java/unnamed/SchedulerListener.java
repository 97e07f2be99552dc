package unnamed;

/**
 * Follows the platform's run of queued requests: its start, progress, end and cancellation.
 */
public interface SchedulerListener extends ProgressListener {
}
