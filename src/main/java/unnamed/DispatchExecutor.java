/*
 * Executor whose kind byte picks the route: kind 0 runs each task at once on the calling thread,
 * and any other kind hands it to PlaybackVideoGraphWrapper.a.
 */
package unnamed;

import androidx.media3.exoplayer.video.PlaybackVideoGraphWrapper;

import java.util.concurrent.Executor;

public final class DispatchExecutor implements Executor {
    public final byte kind;

    public DispatchExecutor(byte b) {
        this.kind = b;
    }

    @Override
    public final void execute(Runnable runnable) {
        switch (this.kind) {
            case 0:
                runnable.run();
                break;
            default:
                PlaybackVideoGraphWrapper.a(runnable);
                break;
        }
    }
}
