/*
 * Forwards audio device hot-plug events to the media session service: both added and removed
 * devices trigger the same change callback, without passing along which devices changed.
 */
package unnamed;

import android.media.AudioDeviceCallback;
import android.media.AudioDeviceInfo;

public final class AudioDeviceMonitor extends AudioDeviceCallback {

    public final MediaSessionService2 router;

    public AudioDeviceMonitor(MediaSessionService2 router) {
        this.router = router;
    }

    @Override
    public void onAudioDevicesAdded(AudioDeviceInfo[] infos) {
        router.onAudioDevicesChanged();
    }

    @Override
    public void onAudioDevicesRemoved(AudioDeviceInfo[] infos) {
        router.onAudioDevicesChanged();
    }
}
