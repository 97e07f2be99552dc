package unnamed;

import android.media.AudioDeviceCallback;
import android.media.AudioDeviceInfo;

/**
 * Hears audio devices come and go: a headset plugged in or out changes the controller's state,
 * and the audio monitor checks its state again on the main thread.
 */
public final class AudioDeviceChangeCallback extends AudioDeviceCallback {
    public final ScoAudioController controller;

    public AudioDeviceChangeCallback(ScoAudioController controller) {
        this.controller = controller;
    }

    @Override
    public void onAudioDevicesAdded(AudioDeviceInfo[] addedDevices) {
        onDevicesChanged();
    }

    @Override
    public void onAudioDevicesRemoved(AudioDeviceInfo[] removedDevices) {
        onDevicesChanged();
    }

    private void onDevicesChanged() {
        controller.updateState();
        controller.context.getMainExecutor().execute(new PlayerTask(controller.listener, (byte) 0));
    }
}
