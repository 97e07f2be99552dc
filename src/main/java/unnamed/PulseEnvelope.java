/*
 * Envelope state whose valueAt maps a time to a level. valueAt reads only startTime, rampDuration,
 * switchTime, decayDuration and switchLevel; the other fields are not used here.
 */
package unnamed;

import androidx.core.math.MathUtils;

public final class PulseEnvelope {
    public float endLevel;
    public short holdDuration;
    public long holdUntil;
    public int decayDuration;
    public short rampDuration;
    public long startTime;
    public float startLevel;
    public long switchTime;
    public float switchLevel;

    // Ramps up to half level after start, then moves from the switch level towards full once switchTime is reached.
    public final float valueAt(long time) {
        long start = this.startTime;
        if (time < start) {
            return 0.0f;
        }
        long switchAt = this.switchTime;
        // A negative switchTime means the ramp phase lasts forever. Example: start 100,
        // rampDuration 50 and time 125 give 25/50 = 0.5, times 0.5 = 0.25. A zero rampDuration
        // makes any time after start give 0.5 at once.
        if (switchAt < 0 || time < switchAt) {
            float popDuration = ((float) (time - start)) / ((float) this.rampDuration);
            return MathUtils.clamp(popDuration, 0.0f, 1.0f) * 0.5f;
        }
        // Example: switchLevel 0.4, decayDuration 200 and time switchAt+100 give 0.5*0.4 + 0.6 =
        // 0.8. The level starts at 1 - switchLevel and ends at 1.
        float decayProgress = ((float) (time - switchAt)) / ((float) this.decayDuration);
        float level2 = this.switchLevel;
        return (MathUtils.clamp(decayProgress, 0.0f, 1.0f) * level2) + (1.0f - level2);
    }
}
