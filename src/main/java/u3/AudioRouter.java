package u3;

import android.content.Context;
import android.media.AudioManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.EnumSet;
import java.util.Set;

/**
 * Routes the sound of a call: the audio mode, the loudspeaker, a Bluetooth headset; the route
 * listener hears the device in use and the devices there are each time the route changes.
 */
public final class AudioRouter {

    public enum AudioDevice {
        NONE,
        EARPIECE,
        SPEAKER_PHONE,
        WIRED_HEADSET,
        BLUETOOTH
    }

    public interface RouteListener {
        void onRouteChanged(@NonNull AudioDevice device, @NonNull Set<AudioDevice> availableDevices);
    }

    private final AudioManager audioManager;
    @Nullable
    private RouteListener routeListener;
    private AudioDevice selectedDevice = AudioDevice.NONE;
    private boolean speakerEnabled;
    private boolean bluetoothEnabled;

    private AudioRouter(@NonNull AudioManager audioManager) {
        this.audioManager = audioManager;
    }

    /**
     * The router of the device's audio, or null when the device has no audio service.
     */
    @Nullable
    public static AudioRouter create(@NonNull Context context) {

        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        return audioManager == null ? null : new AudioRouter(audioManager);
    }

    /**
     * Started once a route listener is set; stop ends it.
     */
    public synchronized boolean isStarted() {

        return routeListener != null;
    }

    public synchronized void setRouteListener(@Nullable RouteListener listener) {

        routeListener = listener;
    }

    public synchronized void stop() {

        routeListener = null;
        audioManager.setSpeakerphoneOn(false);
        audioManager.stopBluetoothSco();
        audioManager.setBluetoothScoOn(false);
        audioManager.setMode(AudioManager.MODE_NORMAL);
    }

    public int getMode() {

        return audioManager.getMode();
    }

    public void setMode(int mode) {

        audioManager.setMode(mode);
    }

    public synchronized void setSpeakerEnabled(boolean enabled) {

        speakerEnabled = enabled;
    }

    public synchronized void setBluetoothEnabled(boolean enabled) {

        bluetoothEnabled = enabled;
    }

    public synchronized void selectDevice(@NonNull AudioDevice device) {

        selectedDevice = device;
    }

    @NonNull
    public synchronized AudioDevice getSelectedDevice() {

        return selectedDevice;
    }

    /**
     * Puts the loudspeaker and Bluetooth settings on the device, then tells the route listener.
     */
    public void apply() {

        RouteListener listener;
        AudioDevice device;
        synchronized (this) {
            audioManager.setSpeakerphoneOn(speakerEnabled);
            if (bluetoothEnabled) {
                audioManager.startBluetoothSco();
            } else {
                audioManager.stopBluetoothSco();
            }
            audioManager.setBluetoothScoOn(bluetoothEnabled);
            listener = routeListener;
            device = selectedDevice;
        }
        if (listener != null) {
            listener.onRouteChanged(device, getAvailableDevices());
        }
    }

    /**
     * The earpiece and the loudspeaker, and a headset or Bluetooth headset when one is on.
     */
    @NonNull
    public Set<AudioDevice> getAvailableDevices() {

        Set<AudioDevice> devices = EnumSet.of(AudioDevice.EARPIECE, AudioDevice.SPEAKER_PHONE);
        if (audioManager.isWiredHeadsetOn()) {
            devices.add(AudioDevice.WIRED_HEADSET);
        }
        if (audioManager.isBluetoothScoAvailableOffCall() && audioManager.isBluetoothScoOn()) {
            devices.add(AudioDevice.BLUETOOTH);
        }
        return devices;
    }
}
