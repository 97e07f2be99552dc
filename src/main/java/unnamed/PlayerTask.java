/*
 * Runs one of three actions on an AppAudioManager, chosen by kind: 0 re-checks its state, 1 stops
 * vibration and media playback, and any other value finishes the active call if one exists.
 */
package unnamed;

import android.os.Vibrator;

import androidx.media3.common.Player;
import androidx.media3.session.MediaSession;

public final class PlayerTask implements Runnable {
    public final byte kind;
    public final AppAudioManager service;

    public PlayerTask(AppAudioManager service, byte kind) {
        this.kind = kind;
        this.service = service;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                service.checkState();
                return;
            case 1: {
                AppAudioManager service = this.service;

                Vibrator vibrator;
                Player player;
                // The vibrator, ring mode and player are read and cleared under the service lock,
                // but cancel, stop and clearMediaItems run after the lock is released, so those
                // calls never hold it.
                synchronized (service) {
                    vibrator = service.vibrator;
                    service.vibrator = null;
                    service.ringMode = 0;

                    player = null;
                    MediaSession session = service.mediaSession;
                    if (session != null) {
                        player = session.getPlayer();
                    }
                }

                if (vibrator != null) {
                    vibrator.cancel();
                }

                if (player != null) {
                    player.stop();
                    player.clearMediaItems();
                    // notifyCallState(3) is sent only when a session player existed and has just
                    // been stopped.
                    service.notifyCallState(3);
                }

                return;
            }
            default: {
                AppAudioManager service = this.service;

                if (service.activeCall != null) {
                    service.finishCall();
                }

                return;
            }
        }
    }
}
