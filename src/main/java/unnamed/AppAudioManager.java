package unnamed;

import android.content.Context;
import android.media.AudioDeviceCallback;
import android.media.AudioDeviceInfo;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Vibrator;
import android.view.KeyEvent;

import androidx.media3.common.MediaItem;
import androidx.media3.common.Player;
import androidx.media3.session.MediaSession;

import org.evroren.twinme.calls.CallService;

import java.util.ArrayList;

/**
 * The audio of a call or a played message: the output devices, the one in use (a headset before the
 * speaker), the ringing and the media buttons. Listeners hear of every change of device.
 */
public class AppAudioManager {

    /**
     * Hears that the device in use or the call's state changed; a player hears the device picked,
     * to play on it.
     */
    public interface AudioListener {

        default void onAudioDeviceChanged(int deviceType, CallState callState) {
        }

        void onAudioDeviceSelected(AudioDeviceInfo device);
    }

    /**
     * Takes the media button presses (a headset hook answers or ends the call).
     */
    public interface MediaKeyHandler {

        void handleMediaKey(KeyEvent event);

        default boolean dispatchKeyEvent(KeyEvent event) {

            handleMediaKey(event);
            return true;
        }
    }

    public final Context context;
    public final Object serviceContext;
    public final AudioManager audioManager;
    public final ArrayList<AudioListener> listeners = new ArrayList<>();
    public final ArrayList<AudioDeviceInfo> devices = new ArrayList<>();
    public AudioListener listener;
    public PlaybackCallback playbackCallback;
    public AudioDeviceCallback deviceCallback;
    public AudioDeviceInfo selectedDevice;
    public CallSession2 activeCall;
    public MediaSession mediaSession;
    public MediaKeyHandler mediaKeyHandler;
    public MediaKeyHandler sessionCallback;
    public Vibrator vibrator;
    public int mode;
    public int ringMode;
    public int ringtoneType;
    public long lastMediaKeyTime;
    public long lastKeyTime;
    public boolean headsetConnected;
    public boolean active;

    public AppAudioManager(Context context, Object serviceContext) {

        this.context = context;
        this.serviceContext = serviceContext;
        this.audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    public final synchronized void addListener(AudioListener listener) {

        listeners.add(listener);
    }

    /**
     * Starts following the output devices; the listener hears of each change until the devices
     * are cleared.
     */
    public final void start(AudioListener listener) {

        this.listener = listener;
        if (deviceCallback == null && audioManager != null) {
            deviceCallback = new AudioDeviceCallback() {
                @Override
                public void onAudioDevicesAdded(AudioDeviceInfo[] added) {
                    refreshDevices();
                }

                @Override
                public void onAudioDevicesRemoved(AudioDeviceInfo[] removed) {
                    refreshDevices();
                }
            };
            audioManager.registerAudioDeviceCallback(deviceCallback, null);
        }
        refreshDevices();
    }

    public final synchronized void refreshDevices() {

        devices.clear();
        if (audioManager != null) {
            for (AudioDeviceInfo device : audioManager.getDevices(AudioManager.GET_DEVICES_OUTPUTS)) {
                devices.add(device);
            }
        }
        updateAudioDeviceState();
    }

    public final synchronized void clearDevices() {

        stopMonitoring();
        devices.clear();
        selectedDevice = null;
    }

    private void stopMonitoring() {

        if (deviceCallback != null && audioManager != null) {
            audioManager.unregisterAudioDeviceCallback(deviceCallback);
        }
        deviceCallback = null;
    }

    /**
     * Picks the device in use: a Bluetooth or wired headset when one is there, else the earpiece
     * during a call (mode 2) and the speaker otherwise, and tells the listeners.
     */
    public final void updateAudioDeviceState() {

        AudioDeviceInfo headset = null;
        AudioDeviceInfo fallback = null;
        int wanted = mode == 2 ? AudioDeviceInfo.TYPE_BUILTIN_EARPIECE : AudioDeviceInfo.TYPE_BUILTIN_SPEAKER;
        synchronized (this) {
            for (AudioDeviceInfo device : devices) {
                int type = device.getType();
                if (type == AudioDeviceInfo.TYPE_BLUETOOTH_SCO || type == AudioDeviceInfo.TYPE_WIRED_HEADSET
                        || type == AudioDeviceInfo.TYPE_WIRED_HEADPHONES || type == AudioDeviceInfo.TYPE_USB_HEADSET) {
                    headset = headset == null ? device : headset;
                } else if (type == wanted) {
                    fallback = device;
                }
            }
            headsetConnected = headset != null;
            selectedDevice = headset != null ? headset : fallback;
        }
        AudioDeviceInfo device = selectedDevice;
        CallSession2 call = activeCall;
        notifyListeners(device != null ? device.getType() : AudioDeviceInfo.TYPE_UNKNOWN, call != null ? call.computeState() : null);
    }

    public final void notifyListeners(int deviceType, CallState callState) {

        ArrayList<AudioListener> current;
        synchronized (this) {
            current = new ArrayList<>(listeners);
        }
        if (listener != null && !current.contains(listener)) {
            current.add(listener);
        }
        for (AudioListener audioListener : current) {
            audioListener.onAudioDeviceSelected(selectedDevice);
            audioListener.onAudioDeviceChanged(deviceType, callState);
        }
    }

    /**
     * Checks the device in use again (after a retry of the headset link).
     */
    public final void checkState() {

        refreshDevices();
    }

    /**
     * The call service's call starts using the audio (mode 2): communication mode and the devices
     * are followed.
     */
    public final void activate(CallService service) {

        mode = 2;
        activeCall = service.callSession;
        if (audioManager != null) {
            audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
        }
        start(listener);
    }

    /**
     * A headset was plugged in or out: the devices are read again.
     */
    public final void refreshSession() {

        refreshDevices();
    }

    /**
     * While a call is active the audio is in communication mode; otherwise ringing stops and the
     * normal mode comes back.
     */
    public final void setActive(boolean active) {

        this.active = active;
        if (audioManager != null) {
            audioManager.setMode(active ? AudioManager.MODE_IN_COMMUNICATION : AudioManager.MODE_NORMAL);
        }
        if (!active) {
            new PlayerTask(this, (byte) 1).run();
        }
        updateAudioDeviceState();
    }

    /**
     * The call ended: ringing stops and the audio leaves communication mode.
     */
    public final void finishCall() {

        activeCall = null;
        mode = 0;
        stopMonitoring();
        setActive(false);
    }

    /**
     * Tells the listeners of a state of the ringing player (3: stopped).
     */
    public final void notifyCallState(int state) {

        CallSession2 call = activeCall;
        AudioDeviceInfo device = selectedDevice;
        notifyListeners(device != null ? device.getType() : AudioDeviceInfo.TYPE_UNKNOWN, call != null ? call.computeState() : null);
    }

    /**
     * Rings with the given sound on the media session's player, over and over when loop is set.
     */
    public final void playRingtone(int type, Uri uri, boolean loop) {

        MediaSession session;
        synchronized (this) {
            ringtoneType = type;
            ringMode = type;
            session = mediaSession;
        }
        if (session != null) {
            Player player = session.getPlayer();
            player.setMediaItem(MediaItem.fromUri(uri));
            player.setRepeatMode(loop ? Player.REPEAT_MODE_ONE : Player.REPEAT_MODE_OFF);
            player.prepare();
            player.play();
        }
    }
}
