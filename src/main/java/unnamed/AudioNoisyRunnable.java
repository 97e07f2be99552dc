/*
 * Defers one call on an AudioBecomingNoisyManager to whatever thread runs this Runnable. Kind 0
 * passes the manager to the static method a, and any other kind passes it to b.
 */
package unnamed;

import androidx.media3.common.audio.AudioBecomingNoisyManager;

public final class AudioNoisyRunnable implements Runnable {
    public final byte kind;
    public final AudioBecomingNoisyManager manager;

    public AudioNoisyRunnable(AudioBecomingNoisyManager audioBecomingNoisyManager, byte b) {
        kind = b;
        manager = audioBecomingNoisyManager;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0: {
                AudioBecomingNoisyManager.a(manager);
                return;
            }
            default: {
                AudioBecomingNoisyManager.b(manager);
                return;
            }
        }
    }
}
