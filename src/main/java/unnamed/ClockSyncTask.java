/*
 * Runnable that compares a record's start time with a listener's playback position and passes the
 * gap, clamped at zero, to one of two listener calls chosen by kind.
 */
package unnamed;

public final class ClockSyncTask implements Runnable {
  public final TimedRecord record;
  public final PlayerListener listener;
  public final byte kind;

  public ClockSyncTask(PlayerListener listener, TimedRecord record, byte kind) {
    this.kind = kind;
    this.listener = listener;
    this.record = record;
  }

  @Override
  public final void run() {
    long value;
    switch (kind) {
      case 0:
        // Kind 0 passes the time still to go: start 5000 and position 3000 give 2000, and a start
        // already passed gives 0.
        listener.scheduleCheck(Math.max(0L, record.startTime - listener.getPlaybackPosition()));
        break;
      default:
        long startTime = record.startTime;
        value = Math.max(0L, listener.getPlaybackPosition() - startTime);
        listener.scheduleUpdate(value);
        break;
    }
  }
}
