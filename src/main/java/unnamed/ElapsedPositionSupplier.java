/*
 * Extrapolates a playback position in milliseconds: the base position plus the real time elapsed
 * since realtimeBase, scaled by the playback speed.
 */
package unnamed;

import android.os.SystemClock;

import androidx.media3.common.SimpleBasePlayer;

/** A {@link SimpleBasePlayer.PositionSupplier} that calculates the current position as time elapses. */
public final class ElapsedPositionSupplier implements SimpleBasePlayer.PositionSupplier {
    public final long basePosition;
    public final long realtimeBase;
    public final float speed;

    public ElapsedPositionSupplier(long basePositionMs, long realtimeBaseMs, float playbackSpeed) {
        basePosition = basePositionMs;
        realtimeBase = realtimeBaseMs;
        speed = playbackSpeed;
    }

    @Override
    public long get() {
        // For example, base 1000, 500 ms elapsed, speed 2 gives 1000 + 1000 = 2000; the cast
        // truncates toward zero.
        long realtimeElapsed =
                (long) ((SystemClock.elapsedRealtime() - realtimeBase) * speed);
        return basePosition + realtimeElapsed;
    }
}
