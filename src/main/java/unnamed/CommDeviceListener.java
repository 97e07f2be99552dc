package unnamed;

import android.media.AudioDeviceInfo;
import android.media.AudioManager;

/**
 * Hears that the device carrying call audio changed: the controller's state follows it and the
 * audio monitor checks its state again on the main thread.
 */
public final class CommDeviceListener implements AudioManager.OnCommunicationDeviceChangedListener {
    public final ScoAudioController controller;

    public CommDeviceListener(ScoAudioController controller) {
        this.controller = controller;
    }

    @Override
    public void onCommunicationDeviceChanged(AudioDeviceInfo device) {
        controller.updateState();
        controller.context.getMainExecutor().execute(new PlayerTask(controller.listener, (byte) 0));
    }
}
