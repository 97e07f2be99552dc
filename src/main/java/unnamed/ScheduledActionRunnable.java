/*
 * Runnable whose kind byte picks one Streamer action. Kinds 0 and 1 recompute playback timing from
 * the streamer's chunk request states and reschedule the pending task, kind 2 calls scheduleRead
 * and any other kind calls scheduleStop. Both timing kinds start from the pending task's estimated
 * position, or 0 without a task, and scan only entries with a positive startedAt. They report
 * through notifyStatus and notifyCallEvent, then reschedule with a delay clamped at 0.
 */
package unnamed;

import java.util.Iterator;

public final class ScheduledActionRunnable

implements Runnable {

    public final byte kind;
    public final Streamer owner;

    public ScheduledActionRunnable(final Streamer owner, final byte kind) {
        this.kind= kind;
        this.owner= owner;
    }

    @Override
    public final void run() {
        final byte kind= this.kind;
        final Streamer owner= this.owner;
            switch (kind) {
                case 0: {
                    final long now= System.currentTimeMillis();
                    final Streamer streamer= this.owner;
                    final PlayerListener pendingTask= streamer.pendingTask;
                    long position= (pendingTask == null) ? 0L : pendingTask.estimatePosition(now);
                    final Iterator iterator= streamer.chunkRequests.values().iterator();
                    long updateTime= position;
                    int windowMillis= 0;
                    while (iterator.hasNext()) {
                        final StreamPeerState timerEntry= (StreamPeerState)iterator.next();
                        if (timerEntry.startedAt > 0L) {
                            // A running entry contributes its elapsed value alone; otherwise the
                            // time since startedAt plus elapsed and delay is used. Kind 0 keeps
                            // the smallest such value, never above the estimated position, and the
                            // largest delay.
                            final long chunkStartTime= timerEntry.running ? timerEntry.elapsed:now - timerEntry.startedAt+ timerEntry.elapsed+ timerEntry.delay;
                            if (updateTime > chunkStartTime) {
                                updateTime= chunkStartTime;
                            }

                            int chunkDelay= timerEntry.delay;
                            if (windowMillis< chunkDelay) {
                                windowMillis= chunkDelay;
                            }
                        }
                    }

                    streamer.notifyStatus(updateTime, now, position, (byte) 5);
                    streamer.service.notifyCallEvent(null, 2);
                    final PlayerListener task= streamer.pendingTask;
                    if (task != null) {
                        // Example: position 5000, lowest entry value 4200 and largest delay 300
                        // give 5000 - 4200 + 300 = 1100 until the next update.
                        final long mInterval= position- updateTime+ windowMillis;
                        task.scheduleUpdate((mInterval < 0L) ? 0L : mInterval);
                    }
                }
                return;
                case 1: {
                    final long now= System.currentTimeMillis();
                    final Streamer streamer= this.owner;
                    final PlayerListener pendingTask= streamer.pendingTask;
                    long minPosition= (pendingTask == null) ? 0L : pendingTask.estimatePosition(now);
                    final Iterator iterator= streamer.chunkRequests.values().iterator();
                    int playbackOffsetMillis= Integer.MAX_VALUE;
                    // Kind 1 mirrors kind 0 but keeps the largest entry value, never below the
                    // estimated position, and the smallest positive delay.
                    long maxPosition= minPosition;
                    while (iterator.hasNext()) {
                        final StreamPeerState timerEntry= (StreamPeerState)iterator.next();
                        if (timerEntry.startedAt > 0L) {
                            final long chunkEndTime= timerEntry.running ? timerEntry.elapsed:timerEntry.delay+ (now- timerEntry.startedAt+ timerEntry.elapsed);
                            if (maxPosition < chunkEndTime) {
                                maxPosition= chunkEndTime;
                            }

                            int chunkTimestamp= timerEntry.delay;
                            if (chunkTimestamp > 0 && playbackOffsetMillis > chunkTimestamp) {
                                playbackOffsetMillis= chunkTimestamp;
                            }
                        }
                    }

                    // An offset above 1000 is dropped to 0; this also covers the case with no
                    // positive delay, where the offset is still Integer.MAX_VALUE.
                    if (playbackOffsetMillis > 1000) {
                        playbackOffsetMillis= 0;
                    }

                    streamer.notifyStatus(maxPosition, now, minPosition, (byte) 4);
                    streamer.service.notifyCallEvent(null, 3);
                    final PlayerListener task= streamer.pendingTask;
                    if (task != null) {
                        // Example: minimum 5000, maximum 5600 and delays 200 and 400 give an
                        // offset of 200 and a check after 5600 + 200 - 5000 = 800.
                        long endTime= maxPosition + playbackOffsetMillis- minPosition;
                        task.scheduleCheck((endTime < 0L) ? 0L : endTime);
                    }
                }
                return;
                case 2: {
                    owner.scheduleRead();
                }
                return;
                default: {
                    owner.scheduleStop();
                }
            }
    }
}
