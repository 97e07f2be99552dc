/*
 * Load-complete listener for SoundPlayer's pool: maps a finished sample id back to its Sound and
 * updates the shared loaded and pending sets.
 */
package unnamed;

import android.media.SoundPool;

import java.util.Map;

public final class SoundLoadListener implements SoundPool.OnLoadCompleteListener {

    public SoundLoadListener() {
    }

    @Override
    public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
        // A nonzero status means the load failed, so the sound is not added to loadedSounds.
        if (status != 0) {
            return;
        }
        // Mark the sound as loaded and play it if it was requested while loading.
        synchronized (SoundPlayer.class) {
            for (Map.Entry<Sound, Integer> entry : SoundPlayer.soundIds.entrySet()) {
                if (((Integer) entry.getValue()).intValue() != sampleId) {
                    continue;
                }
                Sound sound = (Sound) entry.getKey();
                SoundPlayer.loadedSounds.add(sound);
                // Removing the sound from the pending set means a request is played only once;
                // playback uses volume 1.0 on both channels, priority 1, no loop and rate 1.0.
                if (SoundPlayer.pendingSounds.remove(sound)) {
                    SoundPool player = SoundPlayer.soundPool;
                    if (player != null) {
                        player.play(sampleId, 1.0f, 1.0f, 1, 0, 1.0f);
                    }
                }
                break;
            }
        }
    }
}
