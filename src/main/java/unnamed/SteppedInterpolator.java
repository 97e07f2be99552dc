/*
 * Maps animation progress onto equal output steps, where each step's input length comes from
 * durations.
 */
package unnamed;

import android.animation.TimeInterpolator;

public final class SteppedInterpolator implements TimeInterpolator {
    public int[] durations;
    public int durationCount;
    public int totalDuration;

    @Override // android.animation.TimeInterpolator
    public final float getInterpolation(float f) {
        float remainder = 0.0f;
        // The elapsed time is rounded to the nearest whole unit.
        int elapsed = (int) ((f * this.totalDuration) + 0.5f);
        int cnt = this.durationCount;
        int[] durations = this.durations;
        // Find the step that contains the elapsed time.
        int step = 0;
        while (step < cnt && elapsed >= durations[step]) {
            elapsed -= durations[step];
            step++;
        }
        // Example: durations {100, 300}, total 400, f 0.5 gives elapsed 200, step 1, output 0.5 +
        // 100/400 = 0.75.
        float progress = (float) step / cnt;
        if (step < cnt) {
            remainder = (float) elapsed / this.totalDuration;
        }
        return progress + remainder;
    }
}
