/*
 * Drives a periodic view refresh for a playback controller. Mode 0 moves the progress indicator
 * and the remaining-time label from the player's position. Every other mode, including mode 1,
 * redraws a countdown view from wall-clock time. onFinish does nothing, so whatever the last tick
 * drew stays shown.
 */
package unnamed;

import android.os.CountDownTimer;

import androidx.media3.common.Player;

import java.util.Date;

public final class PlayerProgressTimer extends CountDownTimer
{
    public final byte mode;
    public final PlaybackController owner;
    
    public PlayerProgressTimer(final PlaybackController playbackController, final long millisInFuture, final byte mode) {
        // Mode 1 ticks every second, the other modes every 100 ms
        super(millisInFuture, mode == 1 ? 1000L : 100L);
        this.mode = mode;
        this.owner = playbackController;
    }
    
    private void releaseResources() {
    }
    
    private void cancelPending() {
    }
    
    @Override
    public final void onFinish() {
    }
    
    @Override
    public final void onTick(final long millisUntilFinished) {
        switch (this.mode) {
            case 0: {
                final Player player = this.owner.player;
                if (player != null) {
                    // While seeking is set, the indicator is left alone, but the time label still
                    // updates.
                    if (!this.owner.seeking) {
                        final float progress = (float)player.getCurrentPosition() / this.owner.player.getDuration();
                        // Scales progress by 416 times the density, then truncates: 30 s of 120 s
                        // at density 2 gives 0.25 × 832 = 208.
                        final float offset = (int)(Theme.density * 416.0f * progress);
                        this.owner.progressView.post((Runnable)new ProgressUpdateRunnable(this, offset, (byte)3));
                    }
                    // Remaining whole seconds, clamped at zero: a duration of 125000 at position
                    // 5000 gives 120.
                    int remaining = (int)(this.owner.player.getDuration() - this.owner.player.getCurrentPosition()) / 1000;
                    if (remaining < 0) {
                        remaining = 0;
                    }
                    // Hours appear only above 3600 s, so exactly one hour still shows as mm:ss.
                    final String format = remaining > 3600 ? "hh:mm:ss" : "mm:ss";
                    this.owner.timeView.setText((CharSequence)ClipboardHelper.formatTime(remaining, format));
                }
                break;
            }
            default: {
                final long now = new Date().getTime();
                final CountdownInfo countdown = this.owner.countdown;
                // Fraction of the countdown left, clamped to 0..1: 2000 into a duration of 10000
                // gives 0.8.
                float value = (float)(1.0 - (float)(now - countdown.startTime) / countdown.duration);
                if (value < 0.0f) {
                    value = 0.0f;
                }
                else if (value > 1.0f) {
                    value = 1.0f;
                }
                this.owner.countdownView.setProgress(value);
                break;
            }
        }
    }
}
