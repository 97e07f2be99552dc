/*
 * Routes call audio to a Bluetooth headset through AudioManager's communication-device calls and
 * tracks the outcome as a HeadsetState. start registers a communication-device listener on a
 * single-thread executor and a device callback on a private handler thread, then computes the
 * state. stop unregisters both, clears the device and quits that thread. connect picks a preferred
 * device and hands it to setDevice, which sets or clears the communication device; each attempt to
 * set a device schedules retryTask 30 seconds later. The interface's headset-named methods forward
 * to connect, disconnect, getDeviceName and updateState.
 */
package unnamed;

import android.content.Context;
import android.media.AudioDeviceInfo;
import android.media.AudioManager;
import android.os.Handler;
import android.os.HandlerThread;

import java.util.Collections;
import java.util.Objects;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public final class ScoAudioController implements BluetoothScoController {
    public final AudioManager audioManager;
    public final Context context;
    public CommDeviceListener commDeviceListener;
    public AudioDeviceChangeCallback deviceCallback;
    public final Handler handler;
    public final AppAudioManager listener;
    /**
     * Posted on the handler 30 seconds after each setDevice call that passes a device, and again
     * from retry while retryCount is below 2.
     */
    public final DelayedHideRunnable retryTask = new DelayedHideRunnable(this, (byte) 28);
    private final Executor commDeviceExecutor = Executors.newSingleThreadExecutor();
    public AudioDeviceInfo selectedDevice = null;
    public HeadsetState state = HeadsetState.UNINITIALIZED;
    /**
     * Only retry changes this value, and it only increments it.
     */
    public int retryCount = 0;
    // Bluetooth SCO, Bluetooth A2DP and BLE headset device types
    public static final Set SCO_DEVICE_TYPES = Collections.unmodifiableSet(new HashSet(Arrays.asList(new Integer[]{7, 8, 26})));

    public ScoAudioController(Context context, AppAudioManager changeListener) {
        this.context = context;
        this.audioManager = context.getSystemService(AudioManager.class);
        // A dedicated thread gives the device callback and retryTask a looper off the main thread;
        // stop quits it.
        HandlerThread handlerThread = new HandlerThread("BluetoothLEAManagerThread");
        handlerThread.start();
        this.handler = new Handler(handlerThread.getLooper());
        this.listener = changeListener;
    }

    @Override
    public final boolean connect() {
        AudioDeviceInfo findPreferredDevice = findPreferredDevice();
        if (findPreferredDevice != null) {
            return setDevice(findPreferredDevice);
        }
        return false;
    }

    @Override
    public final void disconnect() {
        setDevice((AudioDeviceInfo) null);
    }

    @Override
    public final String getDeviceName() {
        // Prefers the first available communication device whose type is in SCO_DEVICE_TYPES. It
        // falls back to the current communication device and returns null if there is none.
        for (AudioDeviceInfo audioDeviceInfo : this.audioManager.getAvailableCommunicationDevices()) {
            if (SCO_DEVICE_TYPES.contains(Integer.valueOf(audioDeviceInfo.getType()))) {
                return audioDeviceInfo.getProductName().toString();
            }
        }
        AudioDeviceInfo communicationDevice = this.audioManager.getCommunicationDevice();
        if (communicationDevice == null) {
            return null;
        }
        return communicationDevice.getProductName().toString();
    }

    @Override
    public final void updateState() {
        AudioDeviceInfo findPreferredDevice = findPreferredDevice();
        if (findPreferredDevice == null) {
            this.state = HeadsetState.HEADSET_UNAVAILABLE;
            return;
        }
        AudioDeviceInfo communicationDevice = this.audioManager.getCommunicationDevice();
        // The devices are compared by id. A preferred device that exists but is not the current
        // communication device means the headset is available but not connected.
        if (communicationDevice == null || communicationDevice.getId() != findPreferredDevice.getId()) {
            this.state = HeadsetState.HEADSET_AVAILABLE;
        } else {
            this.state = HeadsetState.SCO_CONNECTED;
        }
    }

    public final void retry() {
        // Clears and then sets the selected device again. On the first call the count becomes 1
        // and retryTask is posted again; once the count reaches 2, retry posts nothing more.
        this.retryCount++;
        this.audioManager.clearCommunicationDevice();
        AudioDeviceInfo audioDeviceInfo = this.selectedDevice;
        if (audioDeviceInfo != null) {
            this.audioManager.setCommunicationDevice(audioDeviceInfo);
            if (this.retryCount < 2) {
                this.handler.postDelayed(this.retryTask, 30000);
            }
        }
        Objects.requireNonNull(this.listener);
        // The listener is notified on the main executor whether or not a device was selected.
        this.context.getMainExecutor().execute(new PlayerTask(this.listener, (byte) 0));
    }

    /**
     * A type 26 device is returned at once. Otherwise the last type 7 device in the list wins, and
     * a type 8 device is never picked here even though SCO_DEVICE_TYPES contains 8.
     */
    public final AudioDeviceInfo findPreferredDevice() {
        AudioDeviceInfo audioDeviceInfo = null;
        for (AudioDeviceInfo audioDeviceInfo2 : this.audioManager.getAvailableCommunicationDevices()) {
            if (26 == audioDeviceInfo2.getType()) {
                return audioDeviceInfo2;
            }
            if (7 == audioDeviceInfo2.getType()) {
                audioDeviceInfo = audioDeviceInfo2;
            }
        }
        if (audioDeviceInfo != null) {
            return audioDeviceInfo;
        }
        return null;
    }

    /**
     * Synchronized, so callers change selectedDevice and state one at a time. A failed set leaves
     * selectedDevice pointing at the device, which lets retry try it again.
     */
    public final synchronized boolean setDevice(AudioDeviceInfo device) {
        this.selectedDevice = device;
        if (device == null) {
            // After clearing, the state is recomputed from the devices present instead of being
            // assumed.
            this.audioManager.clearCommunicationDevice();
            updateState();
            return true;
        } else if (!this.audioManager.setCommunicationDevice(device)) {
            this.state = HeadsetState.ERROR;
            this.handler.postDelayed(this.retryTask, 30000);
            return false;
        } else {
            this.state = HeadsetState.SCO_CONNECTED;
            this.handler.postDelayed(this.retryTask, 30000);
            return true;
        }
    }

    @Override
    public final HeadsetState getState() {
        return this.state;
    }

    @Override
    public final void start() {
        // The listener and the callback are created once and reused across start calls.
        if (this.commDeviceListener == null) {
            this.commDeviceListener = new CommDeviceListener(this);
        }
        this.audioManager.addOnCommunicationDeviceChangedListener(this.commDeviceExecutor, this.commDeviceListener);
        if (this.deviceCallback == null) {
            this.deviceCallback = new AudioDeviceChangeCallback(this);
        }
        this.audioManager.registerAudioDeviceCallback(this.deviceCallback, this.handler);
        updateState();
    }

    @Override
    public final void stop() {
        CommDeviceListener commDeviceListener2 = this.commDeviceListener;
        if (commDeviceListener2 != null) {
            this.audioManager.removeOnCommunicationDeviceChangedListener(commDeviceListener2);
        }
        AudioDeviceChangeCallback audioDeviceChangeCallback = this.deviceCallback;
        if (audioDeviceChangeCallback != null) {
            this.audioManager.unregisterAudioDeviceCallback(audioDeviceChangeCallback);
        }
        // Clearing the device also recomputes the state before the handler thread quits.
        // quitSafely drops any retryTask still waiting out its delay.
        setDevice((AudioDeviceInfo) null);
        ((HandlerThread) this.handler.getLooper().getThread()).quitSafely();
    }

    /** The headset controller's names for connect, disconnect, getDeviceName and updateState. */
    @Override
    public final boolean startScoConnection() {
        return connect();
    }

    @Override
    public final void stopScoConnection() {
        disconnect();
    }

    @Override
    public final String getConnectedDeviceName() {
        return getDeviceName();
    }

    @Override
    public final void updateHeadsetState() {
        updateState();
    }
}
