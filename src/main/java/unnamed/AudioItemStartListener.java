package unnamed;

import android.media.AudioDeviceInfo;

/**
 * Plays the message of an audio row on the output device that the audio monitor picks.
 */
public final class AudioItemStartListener implements AppAudioManager.AudioListener {

    public final AudioItemViewHolder viewHolder;

    public AudioItemStartListener(AudioItemViewHolder viewHolder) {

        this.viewHolder = viewHolder;
    }

    @Override
    public void onAudioDeviceSelected(AudioDeviceInfo device) {

        if (viewHolder.player != null) {
            viewHolder.player.setPreferredAudioDevice(device);
        }
    }
}
